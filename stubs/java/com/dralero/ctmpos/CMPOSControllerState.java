// Stand-in for the dralero CT-MPOS SDK's controller state.
package com.dralero.ctmpos;

public enum CMPOSControllerState {
}
