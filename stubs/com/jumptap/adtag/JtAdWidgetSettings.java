// Stand-in for the Jumptap SDK's widget settings: keeps the ids it is given.
package com.jumptap.adtag;

public class JtAdWidgetSettings {
    public String publisherId, siteId, spotId;

    public void setPublisherId(String id) { publisherId = id; }

    public void setSiteId(String id) { siteId = id; }

    public void setSpotId(String id) { spotId = id; }
}
