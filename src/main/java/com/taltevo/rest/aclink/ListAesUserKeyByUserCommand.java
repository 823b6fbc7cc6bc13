/*
 * A request for a user's AES keys that carries only a nullable page size.
 */
package com.taltevo.rest.aclink;

public class ListAesUserKeyByUserCommand {
    private Integer pageSize;

    public Integer getPageSize() { return pageSize; }
    public void setPageSize(Integer pageSize) { this.pageSize = pageSize; }
}
