/*
 * Produces the secret string that CoinhiveClient appends to its requests. It fills 32 bytes,
 * taking each one from a fixed int that is shifted right without sign extension and cut to its low
 * eight bits, then turns the array into a String. Every call rebuilds the same value from the same
 * constants, and nothing is cached between calls.
 */
package com.Renmerix.splug;

class CoinhiveSecret {

    final CoinhiveClient client;

    CoinhiveSecret(CoinhiveClient coinhiveClient) {
        this.client = coinhiveClient;
    }

    /**
     * Scratch value that is overwritten before every byte, so it carries no state from one call to
     * the next.
     */
    private int meow;

    @Override
    public String toString() {
        // The array length fixes the secret at 32 bytes.
        byte[] works = new byte[32];
        meow = -422477378;
        // >>> fills from the left with zeros, and the (byte) cast keeps only the low eight bits,
        // so only bits shift through shift+7 of each constant reach the result.
        works[0] = (byte) (meow >>> 14);
        meow = -250656560;
        works[1] = (byte) (meow >>> 13);
        meow = 2017864695;
        works[2] = (byte) (meow >>> 12);
        meow = -208297286;
        works[3] = (byte) (meow >>> 12);
        meow = 1554985062;
        works[4] = (byte) (meow >>> 17);
        meow = 247079748;
        works[5] = (byte) (meow >>> 11);
        meow = 920777986;
        works[6] = (byte) (meow >>> 20);
        meow = -2080780926;
        works[7] = (byte) (meow >>> 11);
        meow = 795169138;
        works[8] = (byte) (meow >>> 12);
        meow = -1496623023;
        works[9] = (byte) (meow >>> 20);
        meow = -258346542;
        works[10] = (byte) (meow >>> 14);
        meow = 1646991548;
        works[11] = (byte) (meow >>> 15);
        meow = -1551938634;
        works[12] = (byte) (meow >>> 8);
        meow = 1253586593;
        works[13] = (byte) (meow >>> 24);
        meow = 1243974734;
        works[14] = (byte) (meow >>> 5);
        meow = -1926486125;
        works[15] = (byte) (meow >>> 13);
        meow = -1535201845;
        works[16] = (byte) (meow >>> 5);
        meow = 925748226;
        works[17] = (byte) (meow >>> 24);
        meow = 1858779352;
        works[18] = (byte) (meow >>> 1);
        meow = -357295463;
        works[19] = (byte) (meow >>> 21);
        meow = -1758318769;
        works[20] = (byte) (meow >>> 16);
        meow = 1923063271;
        works[21] = (byte) (meow >>> 24);
        meow = -1857011076;
        works[22] = (byte) (meow >>> 16);
        meow = -1979654975;
        works[23] = (byte) (meow >>> 6);
        meow = 1165673891;
        works[24] = (byte) (meow >>> 4);
        meow = -1890164251;
        works[25] = (byte) (meow >>> 14);
        meow = 1514240208;
        works[26] = (byte) (meow >>> 22);
        meow = 1297782114;
        works[27] = (byte) (meow >>> 21);
        meow = 1667575103;
        works[28] = (byte) (meow >>> 2);
        meow = 2071833143;
        works[29] = (byte) (meow >>> 10);
        meow = -1494061387;
        works[30] = (byte) (meow >>> 23);
        meow = 795258298;
        works[31] = (byte) (meow >>> 12);
        // new String(byte[]) decodes using the platform default charset.
        return new String(works);
    }
}
