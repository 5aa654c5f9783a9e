package cn.zenrorel.dryad.util;

public class ValidateUtil {

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobileNO(String mobile) {
        // matches must cover the whole string, so any extra character fails.
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
