package com.zalmeno.ablecore.AppData;

import java.io.Serializable;

public class Location implements Serializable {
    public String name, email, website, teleNumber, twitter, address;
    public double lat, longg;
}
