/*
 * Decodes a MaxiCode symbol from an image holding only the symbol: decode takes the bounding box
 * of dark pixels from detectGridBox, samples a 33-row by 30-column hex grid into packed bits, and
 * maps cells to 144 six-bit codewords. The shared Decoder corrects the primary block, then the
 * secondary block sized by the mode in the first codeword, and the data codewords become text,
 * with postcode, country and service fields put in front for modes 2 and 3.
 */
package maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.maxicode.decoder.BitMatrixParser;
import com.google.zxing.maxicode.decoder.DecodedBitStreamParser;
import com.google.zxing.maxicode.decoder.Decoder;

import java.text.DecimalFormat;
import java.util.Map;

public final class MaxiCodeReader implements Reader {

  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
  public final Decoder errorCorrection = new Decoder();

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {
    // Only the presence of the PURE_BARCODE key is checked, not its value.
    if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      throw NotFoundException.INSTANCE;
    }

    // Note that MaxiCode reader effectively always assumes PURE_BARCODE mode
    // and can't detect it in an image

    BitMatrix matrix = image.getBlackMatrix();
    int[] enclosingRectangle = detectGridBox(matrix);
    if (enclosingRectangle == null) {
      throw NotFoundException.INSTANCE;
    }

    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];

    // Based on the gridBox dimension, sample it to get bit array
    int bitsPerRow = (30 + 32 - 1) / 32;
    int[] bits = new int[33 * bitsPerRow];
    int row;
    int col;

    for (row = 0; row < 33; row++) {
      // Samples the middle of each row band: height 330 puts row 1 at top + (330 + 165) / 33 = top
      // + 15.
      int cellTop = (height * row + height / 2) / 33;
      for (col = 0; col < 30; col++) {
        int cellLeft = width * col + width / 2;
        // Odd rows shift half a cell right to follow the hex layout; with width 300, column 0 is
        // read at x = left + 5 on even rows and left + 10 on odd rows.
        if (matrix.get((cellLeft + (row & 0x01) * width / 2) / 30 + left,
               top + cellTop)) {
          bits[row * bitsPerRow + col / 32] |= 1 << (col & 0x1f);
        }
      }
    }

    byte[] resultBytes = new byte[144];

    for (row = 0; row < 33; row++) {
      for (col = 0; col < 30; col++) {
        // Negative BITNR entries mark cells that carry no data; bit number 13 sets weight 1 << (5
        // - 1) = 16 in codeword 13 / 6 = 2.
        if (BitMatrixParser.BITNR[row][col] >= 0 && isBitSet(bits, bitsPerRow, row, col)) {
          resultBytes[BitMatrixParser.BITNR[row][col] / 6] |= (1 << (5 - BitMatrixParser.BITNR[row][col] % 6));
        }
      }
    }

    // The primary block, 10 data plus 10 check codewords, is corrected first because it holds the
    // mode.
    this.errorCorrection.correctErrors(resultBytes, 0, 10, 10, 0);

    int mode = resultBytes[0] & 0x0F;
    byte[] resultArray;

    switch (mode) {
      case 2:
      case 3:
      case 4:
        // Codewords from 20 on are corrected once per interleaved half: 84 data plus 40 check
        // here, or 68 plus 56 in mode 5, each filling 20 + 124 = 144.
        this.errorCorrection.correctErrors(resultBytes, 20, 84, 40, 1);
        this.errorCorrection.correctErrors(resultBytes, 20, 84, 40, 2);
        resultArray = new byte[94];
        break;
      case 5:
        this.errorCorrection.correctErrors(resultBytes, 20, 68, 56, 1);
        this.errorCorrection.correctErrors(resultBytes, 20, 68, 56, 2);
        resultArray = new byte[78];
        break;
      default:
        throw FormatException.getFormatInstance();
    }

    // Skipping the primary check codewords 10 to 19 leaves only data: 10 + 84 = 94 or 10 + 68 = 78
    // bytes.
    System.arraycopy(resultBytes, 0, resultArray, 0, 10);
    System.arraycopy(resultBytes, 20, resultArray, 10, resultArray.length - 10);

    StringBuilder result = new StringBuilder(144);

    switch (mode) {
      case 2:
      case 3:
        String postCode;
        if (mode == 2) {
          // getInt reads the listed 1-based bit positions, first one most significant; the six-bit
          // length read below sets the zero padding, so length 5 and value 1234 give 01234.
          int pcInt = DecodedBitStreamParser.getInt(resultArray, new byte[] { 33, 34, 35, 36, 25, 26, 27, 28,
              29, 30, 19, 20, 21, 22, 23, 24, 13, 14, 15, 16, 17, 18, 7, 8, 9, 10, 11, 12, 1, 2 });
          DecimalFormat df = new DecimalFormat("0000000000".substring(0, DecodedBitStreamParser.getInt(resultArray, new byte[] { 39, 40, 41, 42, 31, 32 })));
          postCode = df.format(pcInt);
        } else {
          // Six 6-bit characters, each looked up in the first character set.
          String pcAlpha = String.valueOf(
              new char[] { DecodedBitStreamParser.SETS[0].charAt(DecodedBitStreamParser.getInt(resultArray,
                      new byte[] { 39, 40, 41, 42, 31, 32 })),
                      DecodedBitStreamParser.SETS[0].charAt(DecodedBitStreamParser.getInt(resultArray,
                    new byte[] { 33, 34, 35, 36, 25, 26 })),
                      DecodedBitStreamParser.SETS[0].charAt(DecodedBitStreamParser.getInt(resultArray,
                    new byte[] { 27, 28, 29, 30, 19, 20 })),
                      DecodedBitStreamParser.SETS[0].charAt(DecodedBitStreamParser.getInt(resultArray,
                    new byte[] { 21, 22, 23, 24, 13, 14 })),
                      DecodedBitStreamParser.SETS[0].charAt(DecodedBitStreamParser.getInt(resultArray,
                    new byte[] { 15, 16, 17, 18, 7, 8 })),
                      DecodedBitStreamParser.SETS[0].charAt(DecodedBitStreamParser.getInt(resultArray,
                    new byte[] { 9, 10, 11, 12, 1, 2 })) });
          postCode = pcAlpha;
        }
        DecimalFormat threeDigits = new DecimalFormat("000");
        // 10-bit values shown as three digits, e.g. 1 becomes 001.
        String country = threeDigits.format(DecodedBitStreamParser.getInt(resultArray, new byte[]{53, 54, 43, 44, 45, 46, 47, 48, 37, 38}));
        String service = threeDigits.format(DecodedBitStreamParser.getInt(resultArray, new byte[]{55, 56, 57, 58, 59, 60, 49, 50, 51, 52}));
        result.append(DecodedBitStreamParser.getMessage(resultArray, 10, 84));
        // With this 7-character header the fields go after the ninth character, otherwise at the
        // front.
        if (result.toString().startsWith("[)>\u001e01\u001d")) {
          result.insert(9, postCode + "\u001d" + country + "\u001d" + service + "\u001d");
        } else {
          result.insert(0, postCode + "\u001d" + country + "\u001d" + service + "\u001d");
        }
        break;
      case 4:
        // Everything from codeword 1, right after the mode codeword, is message data.
        result.append(DecodedBitStreamParser.getMessage(resultArray, 1, 93));
        break;
      case 5:
        result.append(DecodedBitStreamParser.getMessage(resultArray, 1, 77));
    }

    // The mode doubles as the reported error-correction level.
    String ecLevel = String.valueOf(mode);
    Result decoded = new Result(result.toString(), resultArray, NO_POINTS, BarcodeFormat.MAXICODE);
    if (ecLevel != null) {
      decoded.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return decoded;

  }

  private static boolean isBitSet(int[] bits, int bitsPerRow, int row, int column) {
    return ((bits[row * bitsPerRow + column / 32] >>> (column & 0x1f)) & 1) != 0;
  }

  /**
   * Returns left, top, width and height of all set pixels, scanning 32-bit words; with no set
   * pixel minX stays at width and maxX at -1, which gives null.
   */
  private static int[] detectGridBox(BitMatrix matrix) {
    int minX = matrix.width;
    int minY = matrix.height;
    int maxX = -1;
    int maxY = -1;

    int offset;
    for (int y = 0; y < matrix.height; y++) {
      for (int x32 = 0; x32 < matrix.rowSize; x32++) {
        int bits = matrix.bits[y * matrix.rowSize + x32];
        if (bits != 0) {
          if (y < minY) {
            minY = y;
          }
          if (y > maxY) {
            maxY = y;
          }

          offset = x32 << 5;
          if (offset < minX) {
            int unsetBit = 0;
            // Finds the lowest set bit: for 0b1000 the shift first keeps a bit at 28, giving 3;
            // bits is nonzero, so the loop ends.
            while (bits << (31 - unsetBit) == 0) {
              unsetBit++;
            }
            if ((offset + unsetBit) < minX) {
              minX = offset + unsetBit;
            }
          }

          if ((offset + 31) > maxX) {
            int unsetBit = 31;
            while (bits >>> unsetBit == 0) {
              unsetBit--;
            }
            if ((offset + unsetBit) > maxX) {
              maxX = offset + unsetBit;
            }
          }
        }
      }
    }

    if (maxX < minX || maxY < minY) {
      return null;
    }

    return new int[] {minX, minY, maxX - minX + 1, maxY - minY + 1};
  }

  @Override
  public void reset() {
    // do nothing
  }

}
