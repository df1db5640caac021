/*
 * Orders strings by String.compareTo, lexicographically by UTF-16 code unit.
 */
package com.mellebex.cttic.pay.utils;

import java.util.Comparator;

class MyComparator implements Comparator<String>{
    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
