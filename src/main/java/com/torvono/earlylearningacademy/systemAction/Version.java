/*
 * Holds a dotted numeric version string that is validated at construction. Versions are ordered by
 * comparing their parts as integers from left to right, with the shorter version padded with
 * zeros.
 */
package com.torvono.earlylearningacademy.systemAction;

public class Version implements Comparable<Version> {

    private String version;

    public final String get() {
        return this.version;
    }

    public Version(String version) {
        if(version == null)
            throw new IllegalArgumentException("Version can not be null");
        // Only digits separated by single dots pass, so "1.2" is accepted, while "1.", "v1" or
        // "1.0E-4" throw IllegalArgumentException.
        if(!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid version format");
        this.version = version;
    }

    @Override public int compareTo(Version ver) {
        int result = 0;

        if (ver != null) {
            String[] verToCompareArry = this.get().split("\\.");
            String[] verComparedToArry = ver.get().split("\\.");
            // Padding missing parts with 0 makes "1" and "1.0" compare as equal.
            int length = Math.max(verToCompareArry.length, verComparedToArry.length);

            for(int i = 0; i < length; i++) {
                // Parts are compared as numbers, so "1.10" is greater than "1.9". A part too large
                // for an int makes parseInt throw NumberFormatException.
                int verToCompare = i < verToCompareArry.length ? Integer.parseInt(verToCompareArry[i]) : 0;
                int verComparedTo = i < verComparedToArry.length ? Integer.parseInt(verComparedToArry[i]) : 0;

                if(verToCompare < verComparedTo) {
                    return -1;
                }
                else if(verToCompare > verComparedTo) {
                    return 1;
                }
            }
        } else {
            result = 1;
        }

        // 1. returned when ver is null
        // 0. returned when ver matches
        // -1. returned when this version is small
        // 1. returned when this version is great
        return result;
    }
}
