// Stand-in for the IVSign ID-card reader SDK: only the card info type.
package com.ivsign.android;

public class IDCReader {
    public static class UserIDCardInfo {
    }
}
