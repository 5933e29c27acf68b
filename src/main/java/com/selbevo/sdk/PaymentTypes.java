/*
 * Lists the six payment type constants.
 */
package com.selbevo.sdk;

public  enum PaymentTypes {
    UPI, NB, DCCC ,UPIQRCODE,WA,EMI;

    public static PaymentTypes[] allTypes()
    {
        // Builds a new array on each call, in declaration order, so a caller can change it without
        // affecting other callers.
        return new PaymentTypes[]
                {
                        UPI,
                        NB,
                        DCCC ,
                        UPIQRCODE,
                        WA,
                        EMI
                };
    }
}
