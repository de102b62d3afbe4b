/*
 * Plain mutable holder for one server's eight text fields, matching HistoryTable's columns except
 * id; @Keep stops code shrinking from removing or renaming it.
 */
package com.syteza.vpnpro.model;

import androidx.annotation.Keep;

@Keep
public final class ServerModel {
    private String country_name;
    private String file_name;
    private String flag;
    private String password;
    private String protocol;
    private String url;
    private String user_name;
    private String vip;

    public ServerModel() {
        // Fills every field with the four-letter text "null", not a null reference, so getters
        // return a real null only if a constructor or setter passes one.
        this("null", "null", "null", "null", "null", "null", "null", "null");
    }

    /**
     * Parameter order is country, flag, file, user, password, protocol, vip, url, which differs
     * from the field order; both delegating constructors rely on this order.
     */
    public ServerModel(String country_name, String flag, String file_name, String user_name, String password, String protocol, String vip, String url) {
        this.country_name = country_name;
        this.flag = flag;
        this.file_name = file_name;
        this.user_name = user_name;
        this.password = password;
        this.protocol = protocol;
        this.vip = vip;
        this.url = url;
    }

    public final String getCountry_name() {
        return this.country_name;
    }

    public final String getFile_name() {
        return this.file_name;
    }

    public final String getFlag() {
        return this.flag;
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getProtocol() {
        return this.protocol;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getUser_name() {
        return this.user_name;
    }

    public final String getVip() {
        return this.vip;
    }

    public final void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public final void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public final void setFlag(String flag) {
        this.flag = flag;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public final void setVip(String vip) {
        this.vip = vip;
    }

    public ServerModel(String country_name, String flag, String file_name) {
        // Sets the three display fields and puts the literal "null" text in the remaining five.
        this(country_name, flag, file_name, "null", "null", "null", "null", "null");
    }
}
