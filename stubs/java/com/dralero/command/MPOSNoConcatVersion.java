// Stand-in for the dralero CT-MPOS SDK's contactless device version record.
package com.dralero.command;

import java.io.Serializable;

public class MPOSNoConcatVersion implements Serializable {
}
