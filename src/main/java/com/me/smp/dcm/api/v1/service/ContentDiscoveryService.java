package com.me.smp.dcm.api.v1.service;

public class ContentDiscoveryService {

    private static ContentDiscoveryService contentDiscoveryService = null;

    private ContentDiscoveryService() {

    }

    /**
     * Created on first call, then reused.
     */
    public static ContentDiscoveryService getInstance() {
        if (contentDiscoveryService == null) {
            contentDiscoveryService = new ContentDiscoveryService();
        }
        return contentDiscoveryService;
    }

    /**
     * Converts the bytes into higher units like KBs, MBs, GBs and TBs. Can be changed further to support PB and EB also;
     *
     * @param sizeInByte size of the file in Bytes
     */
    public String convertByteToHigherUnits(Long sizeInByte) {
        String humanReadableSize = null; //Human readable data
        Integer requiredConversion = 0; //Number of conversions required

        //Converts all BYTES to their higher unit
        while (sizeInByte > 1024) {
            sizeInByte = sizeInByte / 1024;
            requiredConversion++;
        }

        switch (requiredConversion) {
        case 1:
            humanReadableSize = sizeInByte.toString() + " KB";
            break;
        case 2:
            humanReadableSize = sizeInByte.toString() + " MB";
            break;
        case 3:
            humanReadableSize = sizeInByte.toString() + " GB";
            break;
        case 4:
            humanReadableSize = sizeInByte.toString() + " TB";
            break;
        default:
            humanReadableSize = sizeInByte.toString() + " Bytes";
        }
        return humanReadableSize;
    }
}
