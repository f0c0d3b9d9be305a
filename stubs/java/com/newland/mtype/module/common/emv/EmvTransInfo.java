// Stand-in for the Newland ME30 SDK's EMV transaction record.
package com.newland.mtype.module.common.emv;

public class EmvTransInfo {
}
