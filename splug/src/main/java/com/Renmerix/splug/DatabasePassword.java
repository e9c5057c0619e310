/*
 * Builds the database password for BalanceDatabase in the same way: ten bytes, each the low eight
 * bits of a fixed int after an unsigned right shift, decoded with the platform default charset on
 * every call.
 */
package com.Renmerix.splug;

class DatabasePassword {

    final BalanceDatabase owner;

    DatabasePassword(BalanceDatabase balanceDatabase) {
        this.owner = balanceDatabase;
    }

    /**
     * Scratch value that is overwritten before every byte and holds nothing between calls.
     */
    private int meow;

    @Override
    public String toString() {
        // The array length fixes the password at ten bytes.
        byte[] works = new byte[10];
        meow = -2025119064;
        works[0] = (byte) (meow >>> 13);
        meow = -857846116;
        works[1] = (byte) (meow >>> 18);
        meow = -2102587101;
        works[2] = (byte) (meow >>> 15);
        meow = -614920942;
        works[3] = (byte) (meow >>> 5);
        meow = -1448234662;
        works[4] = (byte) (meow >>> 13);
        meow = 549969741;
        works[5] = (byte) (meow >>> 23);
        meow = -1377150773;
        works[6] = (byte) (meow >>> 11);
        meow = -1637525705;
        works[7] = (byte) (meow >>> 17);
        meow = 594839154;
        works[8] = (byte) (meow >>> 19);
        meow = -1448553937;
        works[9] = (byte) (meow >>> 9);
        return new String(works);
    }
}
