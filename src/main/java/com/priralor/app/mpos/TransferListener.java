/*
 * Callbacks for a card transaction: the EMV controller events plus a magnetic-stripe swipe with
 * its amount, a qPBOC finish, and a cancelled card-reader opening.
 */
package com.priralor.app.mpos;

import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.math.BigDecimal;

public interface TransferListener extends EmvControllerListener{
	public void onSwipMagneticCard(SwipResult swipResult,BigDecimal remoteAmount);
	public void onQpbocFinished(EmvTransInfo emvInfo);
	public void onOpenCardreaderCanceled();
}
