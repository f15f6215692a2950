/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.milevik.qixinginfo.stock.listener;

public interface StockItemCallback {

}
