/*
 * Each method forwards one int to the matching Base function and returns Base's answer. A caller
 * starts from initState and feeds each returned state into the next update, after a literal, short
 * rep, rep or match. No state is kept here; the caller holds it.
 */
package CylaLio;

import lzma.sdk.lzma.Base;

/** The LZMA state machine under the names LzmaDecoder calls, over lzma-java's Base. */
public class LzmaState
{
    public static int initState()
    {
        return Base.stateInit();
    }
    public static boolean isLiteralState(int state)
    {
        return Base.stateIsCharState(state);
    }
    public static int updateAfterLiteral(int state)
    {
        return Base.stateUpdateChar(state);
    }
    public static int updateAfterShortRep(int state)
    {
        return Base.stateUpdateShortRep(state);
    }
    public static int updateAfterRep(int state)
    {
        return Base.stateUpdateRep(state);
    }
    public static int updateAfterMatch(int state)
    {
        return Base.stateUpdateMatch(state);
    }
    /**
     * The match length picks which length-dependent distance slot coder the decoder reads the
     * distance with.
     */
    public static int lenToPosState(int len)
    {
        return Base.getLenToPosState(len);
    }
}
