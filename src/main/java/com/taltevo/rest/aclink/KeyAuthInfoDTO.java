package com.taltevo.rest.aclink;

/** One authorization record of a key (passed on as JSON). */
public class KeyAuthInfoDTO {
}
