// Stand-in for the Symevan reader SDK's message handler type.
package com.symevan;

public class MessageHandler {
}
