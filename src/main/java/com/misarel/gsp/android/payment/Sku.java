package com.misarel.gsp.android.payment;

/**
 * An item a channel sells; named only in the Channel signatures.
 */
public class Sku {
}
