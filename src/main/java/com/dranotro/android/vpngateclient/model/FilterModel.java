/*
 * Holds filter and sort criteria with value equality, a shallow clone and a factory for the
 * default filter.
 */
package com.dranotro.android.vpngateclient.model;

import java.util.Objects;

public class FilterModel implements Cloneable {
    public String hostName;
    public String ipAddress;
    public String countryShort;
    public String operator;
    public int protocol;
    public boolean sortByPing;
    public boolean sortBySpeed;
    public int takeSize;

    /**
     * Shallow copy through Object.clone, which the Cloneable marker permits; every field is a
     * String or a primitive, so the copy shares nothing mutable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (!(object instanceof FilterModel))
            return false;

        FilterModel that = (FilterModel) object;
        return protocol == that.protocol
            && sortBySpeed == that.sortBySpeed
            && sortByPing == that.sortByPing
            && takeSize == that.takeSize
            && Objects.equals(hostName, that.hostName)
            && Objects.equals(ipAddress, that.ipAddress)
            && Objects.equals(countryShort, that.countryShort)
            && Objects.equals(operator, that.operator);
    }

    @Override
    public int hashCode() {
        return Objects.hash(hostName, ipAddress, countryShort, operator, protocol, sortBySpeed, sortByPing, takeSize);
    }

    /**
     * The default is empty text fields, protocol -1, both sorts off and takeSize 100. operator
     * stays null, and Objects.equals treats null and "" as different values.
     */
    public static FilterModel getInitialFilterModel() {
        FilterModel filterModel = new FilterModel();
        filterModel.hostName = "";
        filterModel.ipAddress = "";
        filterModel.countryShort = "";
        filterModel.protocol = -1;
        filterModel.sortByPing = false;
        filterModel.sortBySpeed = false;
        filterModel.takeSize = 100;

        return filterModel;
    }
}
