/*
 * Alerts gathered under one date, which is kept as text.
 */
package com.taltevo.rest.aclink;

import java.util.List;

public class AclinkExceptionGroupByDateDTO {
    private String date;
    private List<AclinkExceptionDTO> dtos;

    public String getDate() { return date; }
    public List<AclinkExceptionDTO> getDtos() { return dtos; }
}
