// Stand-in for the Newland ME30 SDK's card swipe result.
package com.newland.mtype.module.common.swiper;

public class SwipResult {
}
