package com.torletor.basetools.model;

/**
 * The payment details stored under payment/<userId> in the Realtime Database. The dashboard only
 * asks whether they exist, so no field is read.
 */
public class PaymentDetail {
    public PaymentDetail() {
    }
}
