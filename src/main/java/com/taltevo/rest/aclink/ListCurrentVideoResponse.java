/*
 * A read-only list of camera videos, with no paging anchor.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class ListCurrentVideoResponse {
    private List<AclinkCameraVideoDTO> videos;

    public List<AclinkCameraVideoDTO> getVideos() { return videos; }
}
