// Stand-in for the dralero CT-MPOS SDK's device version record.
package com.dralero.command;

import java.io.Serializable;

public class MPOSVersion implements Serializable {
}
