/*
 * Holds optional message fields for a text element, and records each field's presence in one bit
 * of bitField0_: text 0x1, fontStyle 0x2, modifiers 0x4, maxLines 0x8, multilineAlignment 0x10,
 * overflow 0x20, lineHeight 0x80 and androidTextStyle 0x100. Static setters write a field and its
 * bit together, while mergeText combines incoming text with any text already stored. Each getter
 * substitutes its type's shared default instance for a null field, so the has methods are how
 * callers tell an unset field from one set to the default.
 */
package app.layout;

import androidx.wear.protolayout.protobuf.W_2;
import androidx.wear.protolayout.protobuf.Z_2;
import androidx.wear.protolayout.protobuf.MessageBuilder;
import androidx.wear.protolayout.protobuf.w_2;
import androidx.wear.protolayout.protobuf.x_2;
import messages.MethodType;

public final class TextElement2 extends x_2 {
  public static final int ANDROID_TEXT_STYLE_FIELD_NUMBER = 8;
  /**
   * Created before the static block runs, so x_2.o gets an instance whose fields are all null and
   * whose bitField0_ is zero.
   */
  private static final TextElement2 DEFAULT_INSTANCE = new TextElement2();
  public static final int FONT_STYLE_FIELD_NUMBER = 2;
  public static final int LINE_HEIGHT_FIELD_NUMBER = 7;
  public static final int MARQUEE_PARAMETERS_FIELD_NUMBER = 9;
  public static final int MAX_LINES_FIELD_NUMBER = 4;
  public static final int MODIFIERS_FIELD_NUMBER = 3;
  public static final int MULTILINE_ALIGNMENT_FIELD_NUMBER = 5;
  public static final int OVERFLOW_FIELD_NUMBER = 6;
  private static volatile W_2 PARSER;
  public static final int TEXT_FIELD_NUMBER = 1;
  private ExcludeFontPadding androidTextStyle_;
  private int bitField0_;
  private FontStyle fontStyle_;
  private FloatValue lineHeight_;
  private MarqueeParameters marqueeParameters_;
  private IntValue maxLines_;
  private ElementModifiers modifiers_;
  private MultilineAlignment multilineAlignment_;
  private EnumValue overflow_;
  private StringProp text_;

  public static TextElementBuilder newBuilder() {
    return (TextElementBuilder)DEFAULT_INSTANCE.d();
  }

  public static void setOverflow(TextElement2 textElement, EnumValue overflow) {
    // A null argument fails here with NullPointerException before any field or bit changes;
    // setLineHeight, setFontStyle, setMaxLines and setMultilineAlignment check in the same order.
    overflow.getClass();
    textElement.overflow_ = overflow;
    // Example: on a fresh instance bitField0_ goes from 0 to 0x20, after which hasOverflow is true
    // and getOverflow returns this object instead of the default.
    textElement.bitField0_ |= 0x20;
  }

  public static void setLineHeight(TextElement2 textElement, FloatValue lineHeight) {
    lineHeight.getClass();
    textElement.lineHeight_ = lineHeight;
    textElement.bitField0_ |= 0x80;
  }

  public static void setAndroidTextStyle(TextElement2 textElement, ExcludeFontPadding androidTextStyle) {
    textElement.androidTextStyle_ = androidTextStyle;
    textElement.bitField0_ |= 0x100;
  }

  public static void mergeText(TextElement2 textElement, StringProp text) {
    // A null text throws NullPointerException before the stored value is read.
    text.getClass();
    StringProp stringProp = textElement.text_;
    // An unset or default text is replaced; otherwise the new text is merged into it.
    if (stringProp == null || stringProp == StringProp.getDefaultInstance()) {
      textElement.text_ = text;
    } else {
      // Seeds a builder from the stored text_, hands it the incoming text through d, and stores
      // whatever b() returns as the new text_.
      MessageBuilder stringPropBuilder = StringProp.newBuilder(textElement.text_);
      stringPropBuilder.d(text);
      textElement.text_ = (StringProp)stringPropBuilder.b();
    }
    // The bit is set on both paths, so hasText is true after any mergeText call, even one given
    // the default StringProp.
    textElement.bitField0_ |= 0x1;
  }

  public static void setFontStyle(TextElement2 textElement, FontStyle fontStyle) {
    fontStyle.getClass();
    textElement.fontStyle_ = fontStyle;
    textElement.bitField0_ |= 0x2;
  }

  public static void setMaxLines(TextElement2 textElement, IntValue maxLines) {
    maxLines.getClass();
    textElement.maxLines_ = maxLines;
    textElement.bitField0_ |= 0x8;
  }

  public static void setMultilineAlignment(TextElement2 textElement, MultilineAlignment multilineAlignment) {
    multilineAlignment.getClass();
    textElement.multilineAlignment_ = multilineAlignment;
    textElement.bitField0_ |= 0x10;
  }

  public static TextElement2 getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public final FloatValue getLineHeight() {
    FloatValue floatValue = this.lineHeight_;
    if (floatValue == null)
      floatValue = FloatValue.getDefaultInstance(); 
    return floatValue;
  }

  public final IntValue getMaxLines() {
    IntValue intValue = this.maxLines_;
    if (intValue == null)
      intValue = IntValue.getDefaultInstance(); 
    return intValue;
  }

  /**
   * Falls back to the shared ElementModifiers default like the other getters; bit 0x4, which
   * hasModifiers reads, is set by no method in this class.
   */
  public final ElementModifiers getModifiers() {
    ElementModifiers elementModifiers = this.modifiers_;
    if (elementModifiers == null)
      elementModifiers = ElementModifiers.getDefaultInstance(); 
    return elementModifiers;
  }

  public final MultilineAlignment getMultilineAlignment() {
    MultilineAlignment multilineAlignment = this.multilineAlignment_;
    if (multilineAlignment == null)
      multilineAlignment = MultilineAlignment.getDefaultInstance(); 
    return multilineAlignment;
  }

  public final EnumValue getOverflow() {
    EnumValue enumValue = this.overflow_;
    if (enumValue == null)
      enumValue = EnumValue.getDefaultInstance(); 
    return enumValue;
  }

  /**
   * Returns StringProp's shared default when text_ is null, which is the same instance mergeText
   * compares against when choosing between replacing and merging.
   */
  public final StringProp getText() {
    StringProp stringProp = this.text_;
    if (stringProp == null)
      stringProp = StringProp.getDefaultInstance(); 
    return stringProp;
  }

  public final boolean hasFontStyle() {
    boolean bool;
    // Each has method masks bitField0_ with its field's bit: with bitField0_ = 0x22, hasFontStyle
    // (0x2) and hasOverflow (0x20) are true and hasText (0x1) is false.
    if ((this.bitField0_ & 0x2) != 0) {
      bool = true;
    } else {
      bool = false;
    } 
    return bool;
  }

  public final boolean hasLineHeight() {
    boolean bool;
    if ((this.bitField0_ & 0x80) != 0) {
      bool = true;
    } else {
      bool = false;
    } 
    return bool;
  }

  public final boolean hasMaxLines() {
    boolean bool;
    if ((this.bitField0_ & 0x8) != 0) {
      bool = true;
    } else {
      bool = false;
    } 
    return bool;
  }

  public final boolean hasModifiers() {
    boolean bool;
    if ((this.bitField0_ & 0x4) != 0) {
      bool = true;
    } else {
      bool = false;
    } 
    return bool;
  }

  public final boolean hasMultilineAlignment() {
    boolean bool;
    if ((this.bitField0_ & 0x10) != 0) {
      bool = true;
    } else {
      bool = false;
    } 
    return bool;
  }

  public final boolean hasOverflow() {
    boolean bool;
    if ((this.bitField0_ & 0x20) != 0) {
      bool = true;
    } else {
      bool = false;
    } 
    return bool;
  }

  public final boolean hasText() {
    boolean bool;
    if ((this.bitField0_ & 0x1) != 0) {
      bool = true;
    } else {
      bool = false;
    } 
    return bool;
  }

  @Override
  public final Object e(int method) {
    switch (MethodType.getMethodIndex(method)) {
      default:
        throw new UnsupportedOperationException();
      case 0:
        return Byte.valueOf((byte)1);
      case 1:
        return null;
      case 2:
        // After bitField0_, the names follow the order of the FIELD_NUMBER constants, from text at
        // 1 through marqueeParameters at 9.
        return new Z_2(DEFAULT_INSTANCE, "", new Object[] { "bitField0_", "text_", "fontStyle_", "modifiers_", "maxLines_", "multilineAlignment_", "overflow_", "lineHeight_", "androidTextStyle_", "marqueeParameters_" });
      case 3:
        return new TextElement2();
      case 4:
        return new TextElementBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        break;
    } 
    // Creates the shared parser lazily with double-checked locking; the volatile PARSER and the
    // recheck inside the lock ensure that a single w_2 is stored.
    W_2 parser = PARSER;
    if (parser == null)
      synchronized (TextElement2.class) {
        parser = PARSER;
        if (parser == null) {
          parser = new w_2();
          PARSER = parser;
        } 
      }  
    return parser;
  }

  public final FontStyle getFontStyle() {
    FontStyle fontStyle = this.fontStyle_;
    if (fontStyle == null)
      fontStyle = FontStyle.getDefaultInstance(); 
    return fontStyle;
  }

  static {
    x_2.o(TextElement2.class, DEFAULT_INSTANCE);
  }
}
