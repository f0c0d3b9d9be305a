// Stand-in for the Symevan reader SDK's APDU command type.
package com.symevan;

public class Apdu_Send {
}
