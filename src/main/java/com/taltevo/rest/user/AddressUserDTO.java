package com.taltevo.rest.user;

import java.util.List;

/**
 * Getter-only holder of an address's site list, which may be null.
 */
public class AddressUserDTO {
    private List<AddressSiteDTO> addressSiteDtos;

    public List<AddressSiteDTO> getAddressSiteDtos() { return addressSiteDtos; }
}
