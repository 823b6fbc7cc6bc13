/*
 * Wraps a families payload in a RestResponseBase reply. The payload type is the nested static
 * Families class, which holds only a read-only list of FamilyDTO returned by reference.
 */
package com.taltevo.rest.family;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListUserFamilyByCommunityIdRestResponse extends RestResponseBase {
    private Families response;

    public Families getResponse() { return response; }
    public void setResponse(Families response) { this.response = response; }

    /** The user's families in a community. */
    public static class Families {
        private List<FamilyDTO> dtos;

        public List<FamilyDTO> getDtos() { return dtos; }
    }
}
