/*
 * A read-only list of local cameras, with no paging anchor.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class ListLocalCamerasResponse {
    private List<AclinkCameraDTO> aclinkCameras;

    public List<AclinkCameraDTO> getAclinkCameras() { return aclinkCameras; }
}
