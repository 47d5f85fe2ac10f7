// Stand-in for Stripe's Card (com.stripe.android.model.Card): a payment card as typed, with Stripe's
// checks of its number (brand length and Luhn sum), expiry date and CVC. The fields are transient
// so that a Gson model extending it reads and writes only its own fields.
package com.stripe.android.model;

import java.util.Calendar;

public class Card {

    public static final String[] PREFIXES_AMERICAN_EXPRESS = {"34", "37"};
    public static final String[] PREFIXES_DISCOVER = {"60", "64", "65"};
    public static final String[] PREFIXES_JCB = {"35"};
    public static final String[] PREFIXES_DINERS_CLUB = {"300", "301", "302", "303", "304", "305", "309", "36", "38", "39"};
    public static final String[] PREFIXES_VISA = {"4"};
    public static final String[] PREFIXES_MASTERCARD = {"2221", "2222", "2223", "2224", "2225", "2226",
            "2227", "2228", "2229", "223", "224", "225", "226", "227", "228", "229", "23", "24", "25", "26",
            "270", "271", "2720", "50", "51", "52", "53", "54", "55", "67"};

    private final transient String number;
    private final transient Integer expMonth;
    private final transient Integer expYear;
    private final transient String cvc;

    /** The number may hold spaces and dashes; they are dropped. */
    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number == null ? null : number.replaceAll("\\s+|-", "");
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc == null ? null : cvc.trim();
    }

    public boolean validateCard() {
        if (cvc == null) {
            return validateNumber() && validateExpiryDate();
        }
        return validateNumber() && validateExpiryDate() && validateCVC();
    }

    /** Digits only, the length of the card's brand (15 American Express, 14 Diners Club, else 16), and a valid Luhn sum. */
    public boolean validateNumber() {
        if (number == null || number.isEmpty() || !number.matches("\\d+")) {
            return false;
        }
        int length;
        if (hasPrefix(number, PREFIXES_AMERICAN_EXPRESS)) {
            length = 15;
        } else if (hasPrefix(number, PREFIXES_DINERS_CLUB)) {
            length = 14;
        } else {
            length = 16;
        }
        return number.length() == length && luhnValid(number);
    }

    /** A month from 1 to 12 in a year (two digits count from 2000) that has not passed. */
    public boolean validateExpiryDate() {
        if (expMonth == null || expMonth < 1 || expMonth > 12 || expYear == null || expYear < 0) {
            return false;
        }
        int year = expYear < 100 ? 2000 + expYear : expYear;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year > thisYear || (year == thisYear && expMonth >= thisMonth);
    }

    /** Three digits, or four for American Express. */
    public boolean validateCVC() {
        if (cvc == null || !cvc.matches("\\d+")) {
            return false;
        }
        boolean amex = number != null && hasPrefix(number, PREFIXES_AMERICAN_EXPRESS);
        return cvc.length() == 3 || (amex && cvc.length() == 4);
    }

    public String getLast4() {
        if (number == null || number.length() <= 4) {
            return number;
        }
        return number.substring(number.length() - 4);
    }

    private static boolean hasPrefix(String number, String[] prefixes) {
        for (String prefix : prefixes) {
            if (number.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static boolean luhnValid(String number) {
        int sum = 0;
        boolean doubleIt = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubleIt) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }
}
