/*
 * Fetches the ad list on GetAdRequest's path but keys its cache per screen.
 */
package com.allezo.network.protocols;

import com.allezo.network.ESRequest;

public class GetMultipleAdRequest extends ESRequest<GetAdRequestPackage> {

    private int screenNumber;

    public GetMultipleAdRequest() {
        setRequestBody(new GetAdRequestPackage());
    }

    @Override
    public String getCacheName() {
        // Screen 2 gives "ads2"; before a multi-screen body is set the name is "ads0".
        return "ads" + screenNumber;
    }

    @Override
    public void setRequestBody(GetAdRequestPackage garp) {
        super.setRequestBody(garp);
        // A plain GetAdRequestPackage, such as the one the constructor installs, leaves
        // screenNumber unchanged.
        if (garp != null && garp instanceof GetMultipleAdRequestPackage) {
            this.screenNumber = ((GetMultipleAdRequestPackage) garp).getScreenNumber();
        }
    }

    @Override
    public String actionParam() {
        return "/ad/list.shtml?";
    }
}
