/*
 * Names the register action path, with RegisterRequestPackage as its body.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESRequest;

public class RegisterRequest extends ESRequest<RegisterRequestPackage> {
    @Override
    public String actionParam() {
        return "/register.shtml?";
    }
}
