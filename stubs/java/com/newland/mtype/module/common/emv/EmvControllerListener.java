// Stand-in for the Newland ME30 SDK's EMV callback type.
package com.newland.mtype.module.common.emv;

public interface EmvControllerListener {
}
