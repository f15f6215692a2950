/*
 * Subclass of the Heytap SDK's CompatibleDataMessageCallbackService that adds nothing; all
 * handling is inherited.
 */
package com.milevik.qixinginfo.push.oppo;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoCompatibleDataMessageCallbackService extends CompatibleDataMessageCallbackService {
}
