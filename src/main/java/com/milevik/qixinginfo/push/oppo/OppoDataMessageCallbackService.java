/*
 * Subclass of the Heytap SDK's DataMessageCallbackService that adds nothing; all handling is
 * inherited.
 */
package com.milevik.qixinginfo.push.oppo;

import com.heytap.msp.push.service.DataMessageCallbackService;

public class OppoDataMessageCallbackService extends DataMessageCallbackService {

}
