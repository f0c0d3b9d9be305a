/*
 * Implements ASCII mode of a Data Matrix encoder and the driver that runs all six mode encoders
 * over a message. encodeHighLevel keeps one EncoderContext that each encoder writes codewords into
 * and advances. An encoder asks for a mode switch by setting context.newEncoding, which the driver
 * picks up after each encode call. lookAheadTest estimates the cost of the remaining text in every
 * mode and returns the cheapest. Once the message is consumed, the driver pads the codewords up to
 * the symbol's data capacity.
 */
package encoding.datamatrix;

import barcode.library.core.Dimension;

import java.util.Arrays;

public class AsciiEncoder implements Encoder
{
    AsciiEncoder()
    {
    }

    /**
     * Returns a mode index matching the encoders array (0 ASCII, 1 C40, 2 Text, 3 X12, 4 EDIFACT,
     * 5 Base256) for text from position i, given current mode j; past the end, j is returned
     * unchanged.
     */
    static int lookAheadTest(CharSequence charSequence, int i, int j)
    {
        if(i >= charSequence.length())
            return j;
        // Fractional codeword cost per mode; the start values charge for latching away from the
        // current mode, whose own entry starts at zero.
        float charCounts[];
        if(j == 0)
            charCounts = (new float[] {
                0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.25F
            });
        else
        {
            charCounts = (new float[] {
                1.0F, 2.0F, 2.0F, 2.0F, 2.0F, 2.25F
            });
            charCounts[j] = 0.0F;
        }
        int k = 0;
        while(i + k != charSequence.length())
        {
            char c = charSequence.charAt(i + k);
            k++;
            // ASCII costs half a codeword per digit because digits pack in pairs; any other
            // character first rounds the cost up, so "12A" gives 0.5, 1.0, then 2.
            if(isDigit(c))
                charCounts[0] += 0.5F;
            else
            if(isExtendedAscii(c))
            {
                charCounts[0] = (int)Math.ceil(charCounts[0]);
                charCounts[0] += 2.0F;
            } else
            {
                charCounts[0] = (int)Math.ceil(charCounts[0]);
                charCounts[0] += 1.0F;
            }
            // C40 and Text fit three basic characters into two codewords (2/3 each), EDIFACT fits
            // four into three (0.75), and Base256 costs one per character.
            if(c == ' ' || c >= '0' && c <= '9' || c >= 'A' && c <= 'Z')
                charCounts[1] += 0.6666667F;
            else
            if(isExtendedAscii(c)){
                charCounts[1] += 2.6666667F;
                }
            else
                charCounts[1] += 1.3333334F;
            if(c == ' ' || c >= '0' && c <= '9' || c >= 'a' && c <= 'z')
                charCounts[2] += 0.6666667F;
            else
            if(isExtendedAscii(c))
                charCounts[2] += 2.6666667F;
            else
                charCounts[2] += 1.3333334F;
            if(isX12Char(c))
                charCounts[3] += 0.6666667F;
            else
            if(isExtendedAscii(c))
                charCounts[3] += 4.3333335F;
            else
                charCounts[3] += 3.3333333F;
            if(c >= ' ' && c <= '^')
                charCounts[4] += 0.75F;
            else
            if(isExtendedAscii(c))
                charCounts[4] += 4.25F;
            else
                charCounts[4] += 3.25F;
            charCounts[5] += 1.0F;
            // From the fourth character on, a mode that is clearly cheapest is returned early;
            // otherwise the scan goes on to the end of the text.
            if(k >= 4)
            {
                byte minimums[] = new byte[6];
                int roundedCounts[] = new int[6];
                findMinimums(charCounts, roundedCounts, 0x7fffffff, minimums);
                int minCount = sumBytes(minimums);
                if(roundedCounts[0] < roundedCounts[5] && roundedCounts[0] < roundedCounts[1] && roundedCounts[0] < roundedCounts[2] && roundedCounts[0] < roundedCounts[3] && roundedCounts[0] < roundedCounts[4])
                    return 0;
                // Base256 wins when it is strictly cheaper than ASCII, or when none of the four
                // middle modes is among the minimums.
                if(roundedCounts[5] < roundedCounts[0] || minimums[1] + minimums[2] + minimums[3] + minimums[4] == 0)
                    return 5;
                if(minCount == 1 && minimums[4] > 0)
                    return 4;
                if(minCount == 1 && minimums[2] > 0)
                    return 2;
                if(minCount == 1 && minimums[3] > 0)
                    return 3;
                if(roundedCounts[1] + 1 < roundedCounts[0] && roundedCounts[1] + 1 < roundedCounts[5] && roundedCounts[1] + 1 < roundedCounts[4] && roundedCounts[1] + 1 < roundedCounts[2])
                {
                    if(roundedCounts[1] < roundedCounts[3])
                        return 1;
                    if(roundedCounts[1] == roundedCounts[3])
                    {
                        // a tie between C40 and X12 is decided by the next X12 separator
                        for(int next = i + k + 1; next < charSequence.length(); next++)
                        {
                            char nextChar = charSequence.charAt(next);
                            if(isX12Separator(nextChar))
                                return 3;
                            if(!isX12Char(nextChar))
                                break;
                        }

                        // With no separator before a non-X12 character or the end of the text, C40
                        // is kept.
                        return 1;
                    }
                }
            }
        }
        // At the end of the text, ASCII wins any tie for the minimum; otherwise a single-mode
        // minimum picks that mode, and C40 is the fallback.
        byte minimums[] = new byte[6];
        int roundedCounts[] = new int[6];
        int min = findMinimums(charCounts, roundedCounts, 0x7fffffff, minimums);
        int minCount = sumBytes(minimums);
        if(roundedCounts[0] == min)
            return 0;
        if(minCount == 1 && minimums[5] > 0)
            return 5;
        if(minCount == 1 && minimums[4] > 0)
            return 4;
        if(minCount == 1 && minimums[2] > 0)
            return 2;
        return minCount != 1 || minimums[3] <= 0 ? 1 : 3;
    }

    private static int sumBytes(byte counts[])
    {
        int i = 0;
        for(int j = 0; j < 6; j++)
            i += counts[j];

        return i;
    }

    /**
     * Rounds each cost up into roundedCounts, flags every mode equal to the smallest rounded cost,
     * and returns that cost; i is the starting bound, so callers pass the largest int.
     */
    private static int findMinimums(float charCounts[], int roundedCounts[], int i, byte minimums[])
    {
        Arrays.fill(minimums, (byte)0);
        for(int j = 0; j < 6; j++)
        {
            roundedCounts[j] = (int)Math.ceil(charCounts[j]);
            int k = roundedCounts[j];
            if(i > k)
            {
                i = k;
                // A new smaller minimum clears the flags set for earlier, larger values.
                Arrays.fill(minimums, (byte)0);
            }
            if(i == k)
            {
                byte count = minimums[j];
                minimums[j] = (byte)(count + 1);
            }
        }

        return i;
    }

    public static String encodeHighLevel(String s, SymbolShape symbolShape, Dimension minSize, Dimension maxSize)
    {
        int encodingMode = 0;
        Encoder encoders[] = {
            new AsciiEncoder(), new C40Encoder(), new TextEncoder(), new X12Encoder(), new EdifactEncoder(), new Base256Encoder()
        };
        EncoderContext context = new EncoderContext(s);
        context.setSymbolShape(symbolShape);
        context.setSizeConstraints(minSize, maxSize);
        if(s.startsWith("") && s.endsWith(""))
        {
            context.writeCodeword('\354');
            context.setSkipAtEnd(2);
            context.pos += 7;
        } else
        if(s.startsWith("") && s.endsWith(""))
        {
            context.writeCodeword('\355');
            context.setSkipAtEnd(2);
            context.pos += 7;
        }
        
        do
        {
            if(!context.hasMoreCharacters())
                break;
            encoders[encodingMode].encode(context);
            // The requested mode is consumed and reset to -1, so the next iteration runs the new
            // encoder.
            if(context.newEncoding >= 0)
            {
                encodingMode = context.newEncoding;
                context.newEncoding = -1;
            }
        } while(true);
        int i = context.codewords.length();
        context.updateSymbolInfo();
        int j = context.symbolInfo.dataCapacity;
        // When capacity remains and the last mode is neither ASCII nor Base256, an unlatch
        // codeword returns to ASCII before the padding.
        if(i < j && encodingMode != 0 && encodingMode != 5)
            context.writeCodeword('\376');
        StringBuilder codewords = context.codewords;
        if(codewords.length() < j)
            codewords.append('\201');
        // fill the remaining capacity with pseudo-random padding codewords
        while(codewords.length() < j)
        {
            // Padding depends on the 1-based position of the new codeword: at length 5,
            // (6*149)%253 is 135, plus 130 gives 265, which wraps to 11.
            int value = ((codewords.length() + 1) * 149) % 253 + 1 + 129;
            if(value > 254)
                value -= 254;
            codewords.append((char)value);
        }
        return context.codewords.toString();
    }

    static boolean isDigit(char c)
    {
        return c >= '0' && c <= '9';
    }

    /**
     * Characters 128 to 255 need a shift codeword in ASCII mode and cost more in every other mode.
     */
    static boolean isExtendedAscii(char c)
    {
        return c >= '\200' && c <= '\377';
    }

    static void throwIllegalCharacter(char c)
    {
        String s = Integer.toHexString(c);
        // Left-pads the hex code to four digits, so 0xe9 becomes 00e9; a char never needs more
        // than four.
        String paddedHex = ("0000").substring(0, 4 - s.length()) + s;
        throw new IllegalArgumentException("Illegal character: " + c + "" + paddedHex + "");
    }

    private static boolean isX12Char(char c)
    {
        // X12 covers the three separators, space, digits and capital letters.
        return isX12Separator(c) || c == ' ' || c >= '0' && c <= '9' || c >= 'A' && c <= 'Z';
    }

    private static boolean isX12Separator(char c)
    {
        return c == '\r' || c == '*' || c == '>';
    }

    /**
     * Encodes one step at context.pos: a digit pair, a latch to another mode, or a single
     * character.
     */
    @Override
    public final void encode(EncoderContext context)
    {
        CharSequence message = context.message;
        int i = context.pos;
        int j = message.length();
        int k;
        // count the consecutive digits at the current position
        if(i < j)
        {
            char c = message.charAt(i);
            k = 0;
            while(isDigit(c) && i < j)
            {
                k++;
                if(++i < j)
                    c = message.charAt(i);
            }
        } else
        {
            k = 0;
        }
        // Only two digits are consumed even when the run is longer; the next call packs the
        // following pair.
        if(k >= 2)
        {
            // two digits are packed into a single codeword
            int digit1 = context.message.charAt(context.pos);
            int digit2 = context.message.charAt(1 + context.pos);
            if(!isDigit((char)digit1) || !isDigit((char)digit2))
                throw new IllegalArgumentException("not digits: " + (char)digit1 + (char)digit2);
            digit1 -= 48;
            digit2 -= 48;
            // For example, "47" becomes 4*10 + 7 + 130 = 177, a single codeword.
            context.writeCodeword((char)(digit1 * 10 + digit2 + 130));
            context.pos = 2 + context.pos;
        } else
        {
            int currentChar = context.getCurrentChar();
            // Any mode other than ASCII gets its latch codeword and is handed over through
            // newEncoding without consuming a character.
            int newMode = lookAheadTest(context.message, context.pos, 0);
            if(newMode != 0)
            {
            
                switch(newMode)
                {
                case 1:
                    context.writeCodeword('\346');
                    context.newEncoding = 1;
                    break;

                case 2:
                    context.writeCodeword('\357');
                    context.newEncoding = 2;
                    break;

                case 3:
                    context.writeCodeword('\356');
                    context.newEncoding = 3;
                    break;

                case 4:
                    context.writeCodeword('\360');
                    context.newEncoding = 4;
                    break;

                case 5:
                    context.writeCodeword('\347');
                    context.newEncoding = 5;
                    break;

                default:
                    throw new IllegalStateException("Illegal mode: " + newMode);
                }
            }else if(isExtendedAscii((char)currentChar))
            {
                // Writes a shift codeword, then the value minus 128 plus one, so char 200 becomes
                // 73.
                context.writeCodeword('\353');
                currentChar -= 128;
                context.writeCodeword((char)(1 + currentChar));
                context.pos = 1 + context.pos;
            } else
            {
                // Plain ASCII values are written plus one, so 'A' (65) becomes 66.
                context.writeCodeword((char)(1 + currentChar));
                context.pos = 1 + context.pos;
            }
        }
    }
}
