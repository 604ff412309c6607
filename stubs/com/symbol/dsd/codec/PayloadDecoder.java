// Stand-in for the payload decoder (outside code that can't be had here): it hands the payload on
// unchanged, so it stays encoded; no decoder is written.
package com.symbol.dsd.codec;

public class PayloadDecoder {
    public String decode(String payload) {
        return payload;
    }
}
