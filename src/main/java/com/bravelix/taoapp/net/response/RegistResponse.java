/*
 * Declares no members, so a result carries only what AbsResponse holds.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;

public class RegistResponse extends AbsResponse {
}
