/*
 * Mutable settings with defaults: enabled, priority 900, marked preferred, and an empty growable
 * list of sub-methods.
 */
package com.selbevo.sdk;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethods {
    public boolean enable = true;
    public int priority = 900;
    public boolean set_as_prefered = true;
    public List<Sub_Methods> sub_methods = new ArrayList<>();
}
