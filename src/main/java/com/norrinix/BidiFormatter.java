package com.norrinix;

import android.text.SpannableStringBuilder;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * A class that can estimate the directionality of a string and also format the string so that its
 * estimated directionality is preserved in the presence of other text.
 *
 * <p> This class can be used to format Unicode strings in algorithmically determined
 * directionalities, to improve the appearance of raw strings in contexts where the default
 * directionality is incorrect for proper display (due to it being opposite to the context
 * directionality, and either weak or neutral).
 */
public final class BidiFormatter {

    // Directional formatting characters
    public static final char LRM = '\u200E'; // Left-To-Right Mark
    public static final char RLM = '\u200F'; // Right-To-Left Mark

    public static final String EMPTY_STRING = "";

    public static final String LRM_STRING = Character.toString(LRM);
    /**
     * The two marks returned by getExitMark and getEntryMark. EMPTY_STRING is returned when no
     * mark is needed.
     */
    public static final String RLM_STRING = Character.toString(RLM);

    // Embedding formatting characters: RLE, LRE and PDF (U+202B, U+202A, U+202C).
    public static final char RLE = (char) 0x202b;
    public static final char LRE = (char) 0x202a;
    public static final char PDF = (char) 0x202c;

    /**
     * Equal to FLAG_STEREO_RESET, so stereo reset is on unless setStereoReset(false) clears it.
     * build() compares flags with this value to decide whether a shared instance can be returned.
     */
    public static final int DEFAULT_FLAGS = BidiFormatter.FLAG_STEREO_RESET;

    // Directionality constants
    public static final int DIR_LTR = -1;
    public static final int DIR_RTL = 1;
    public static final int DIR_UNKNOWN = 0;

    // Default text direction heuristic
    public static TextDirectionHeuristic defaultHeuristic =
            TextDirectionHeuristics.FIRSTSTRONG_LTR;

    // Estimates the directionality at the start or at the end of a text.
    public static class DirectionalityEstimator {
        // Size of the cached directionality table; chars below this value are looked up in it.
        public static final int TEXT_DIRECTIONALITY_TABLE_SIZE = 1792;

        /**
         * Filled once in the static block and shared by all estimators.
         */
        public static final byte DIR_TYPE_CACHE[] = new byte[TEXT_DIRECTIONALITY_TABLE_SIZE];

        static {
            for (int i = 0; i < TEXT_DIRECTIONALITY_TABLE_SIZE; i++) {
                DIR_TYPE_CACHE[i] = Character.getDirectionality(i);
            }
        }

        // The text to process.
        public final CharSequence text;

        // End of the text to process.
        public final int textLength;

        // Whether HTML tags and entities are skipped.
        public final boolean isHtml;

        // The current position in the text.
        public int index;

        // The last char read.
        public char lastChar;

        // Constructor
        public DirectionalityEstimator(CharSequence text, boolean isHtml) {
            this.text = text;
            this.isHtml = isHtml;
            // Length is fixed here, so the text must not change length while an estimator is in
            // use.
            textLength = text.length();
        }

        // Return the directionality type of a char, with performance optimization using the cache.
        public static byte getCachedDirectionality(char c) {
            // A char is never negative, so this single comparison keeps the index inside the
            // table.
            return c < TEXT_DIRECTIONALITY_TABLE_SIZE ? DIR_TYPE_CACHE[c]
                    : Character.getDirectionality(c);
        }

        // Return the directionality type of the next char, and advance beyond
        // the current directional section.
        public byte nextDirectionality() {
            // Precondition: index < textLength. A surrogate pair is read as one code point and
            // advances index by 2, bypassing the cache and HTML skipping. An unpaired high
            // surrogate advances by 1.
            lastChar = text.charAt(index);
            if (Character.isHighSurrogate(lastChar)) {
                int codePoint = Character.codePointAt(text, index);
                index += Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            index++;
            byte dir = getCachedDirectionality(lastChar);
            if (isHtml) {
                // for text containing html tags and entities
                if (lastChar == '<') {
                    dir = skipTagForward();
                } else if (lastChar == '&') {
                    dir = skipEntityForward();
                }
            }
            return dir;
        }

        // Skip an HTML entity forward; it counts as whitespace.
        private byte skipEntityForward() {
            while (index < textLength && (lastChar = text.charAt(index++)) != ';');
            return Character.DIRECTIONALITY_WHITESPACE;
        }

        // Skip an HTML tag forward, returning DIRECTIONALITY_WHITESPACE if the tag was closed,
        // otherwise restoring the position and returning DIRECTIONALITY_OTHER_NEUTRALS.
        private byte skipTagForward() {
            int initialIndex = index;
            while (index < textLength) {
                lastChar = text.charAt(index++);
                if (lastChar == '>') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                // Quoted attribute values are skipped whole, so a '>' inside quotes, as in <a
                // title="1>0">, does not end the tag.
                if (lastChar == '"' || lastChar == '\'') {
                    char quoteChar = lastChar;
                    while (index < textLength && (lastChar = text.charAt(index++)) != quoteChar);
                }
            }
            // No closing '>' was found. Return to just after the '<', which then counts as an
            // ordinary neutral char.
            index = initialIndex;
            lastChar = '<';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        // Return the directionality type of the previous char, and advance beyond the current
        // directional section.
        public byte previousDirectionality() {
            // Precondition: index > 0. This mirrors nextDirectionality: a low surrogate preceded
            // by its high surrogate moves index back by 2.
            lastChar = text.charAt(index - 1);
            if (Character.isLowSurrogate(lastChar)) {
                int codePoint = Character.codePointBefore(text, index);
                index -= Character.charCount(codePoint);
                return Character.getDirectionality(codePoint);
            }
            index--;
            byte dir = getCachedDirectionality(lastChar);
            if (isHtml) {
                // for text containing html tags and entities
                if (lastChar == '>') {
                    dir = skipTagBackward();
                } else if (lastChar == ';') {
                    dir = skipEntityBackward();
                }
            }
            return dir;
        }

        // Skip an HTML tag backward, returning DIRECTIONALITY_WHITESPACE if the tag start was
        // found, otherwise restoring the position and returning DIRECTIONALITY_OTHER_NEUTRALS.
        private byte skipTagBackward() {
            int initialIndex = index;
            while (index > 0) {
                lastChar = text.charAt(--index);
                if (lastChar == '<') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                // Another '>' before any '<' means the first '>' did not end a tag.
                if (lastChar == '>') {
                    break;
                }
                if (lastChar == '"' || lastChar == '\'') {
                    char quoteChar = lastChar;
                    while (index > 0 && (lastChar = text.charAt(--index)) != quoteChar);
                }
            }
            index = initialIndex;
            lastChar = '>';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        // Skip an HTML entity backward, returning DIRECTIONALITY_WHITESPACE if the entity start
        // was found, otherwise restoring the position and returning DIRECTIONALITY_OTHER_NEUTRALS.
        private byte skipEntityBackward() {
            int initialIndex = index;
            while (index > 0) {
                lastChar = text.charAt(--index);
                if (lastChar == '&') {
                    return Character.DIRECTIONALITY_WHITESPACE;
                }
                // Another ';' before any '&' means this ';' did not end an entity. Everything back
                // to the previous ';' or the start is searched.
                if (lastChar == ';') {
                    break;
                }
            }
            index = initialIndex;
            lastChar = ';';
            return Character.DIRECTIONALITY_OTHER_NEUTRALS;
        }

        // Return the directionality of the start of the text.
        public int getEntryDirectionality() {
            // Scans forward. A strong char at level 0 returns at once. Any other char that is not
            // a boundary neutral or an embedding control ends the scan when it is met inside an
            // embedding, and its level is recorded. At level 0 the same char leaves the value at
            // 0, so leading spaces and digits are passed over.
            index = 0;
            int embeddingLevel = 0;
            int embeddingLevelDir = DIR_UNKNOWN;
            int firstNonEmptyEmbeddingLevel = 0;
            while (index < textLength && firstNonEmptyEmbeddingLevel == 0) {
                byte dirType = nextDirectionality();
                switch(dirType) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (embeddingLevel == 0) {
                            return DIR_LTR;
                        }
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel == 0) {
                            return DIR_RTL;
                        }
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        ++embeddingLevel;
                        embeddingLevelDir = DIR_LTR;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        ++embeddingLevel;
                        embeddingLevelDir = DIR_RTL;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        --embeddingLevel;
                        embeddingLevelDir = DIR_UNKNOWN;
                        break;
                    default:
                        firstNonEmptyEmbeddingLevel = embeddingLevel;
                        break;
                }
            }
            // An empty text, or one with nothing but neutrals and controls at level 0, gives
            // DIR_UNKNOWN.
            if (firstNonEmptyEmbeddingLevel == 0) {
                return DIR_UNKNOWN;
            }
            // This holds the direction of the last push unless a PDF followed it. In that case the
            // content sits directly in that embedding, and no backward walk is needed.
            if (embeddingLevelDir != DIR_UNKNOWN) {
                return embeddingLevelDir;
            }
            // Walk back to find the embedding that opened the first non-empty level.
            while (index > 0) {
                switch (previousDirectionality()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return DIR_LTR;
                        }
                        --embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (firstNonEmptyEmbeddingLevel == embeddingLevel) {
                            return DIR_RTL;
                        }
                        --embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        ++embeddingLevel;
                        break;
                    default:
                        break;
                }
            }
            return DIR_UNKNOWN;
        }

        // Return the directionality of the end of the text.
        public int getExitDirectionality() {
            // Scans backward from the end. Going backward, a PDF enters an embedding and raises
            // the level, and an LRE, RLE, LRO or RLO leaves one and lowers it. A strong char at
            // level 0 decides at once. Otherwise the first content found records its level, and
            // the embedding char that opens that level decides. Example: "a", RLE, "b", PDF gives
            // DIR_RTL, because "b" sits at level 1 and the RLE opening level 1 is RTL.
            index = textLength;
            int embeddingLevel = 0;
            int lastNonEmptyEmbeddingLevel = 0;
            while (index > 0) {
                byte dirType = previousDirectionality();
                switch(dirType) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                        if (embeddingLevel == 0) {
                            return DIR_LTR;
                        }
                        if (lastNonEmptyEmbeddingLevel == 0) {
                            lastNonEmptyEmbeddingLevel = embeddingLevel;
                        }
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                        if (embeddingLevel == 0) {
                            return DIR_RTL;
                        }
                        if (lastNonEmptyEmbeddingLevel == 0) {
                            lastNonEmptyEmbeddingLevel = embeddingLevel;
                        }
                        break;
                    case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                        break;
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        // Also reached with both values at 0 when the text ends in an unclosed
                        // embedding, as in "a" followed by LRE. That LRE then decides.
                        if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                            return DIR_LTR;
                        }
                        --embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (lastNonEmptyEmbeddingLevel == embeddingLevel) {
                            return DIR_RTL;
                        }
                        --embeddingLevel;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        ++embeddingLevel;
                        break;
                    default:
                        if (lastNonEmptyEmbeddingLevel == 0) {
                            lastNonEmptyEmbeddingLevel = embeddingLevel;
                        }
                        break;
                }
            }
            return DIR_UNKNOWN;
        }
    }

    /**
     * Builder class to construct {@code BidiFormatter} instances.
     */
    public static final class Builder {
        public boolean isRtlContext;
        public int flags;
        public TextDirectionHeuristic heuristic;

        /**
         * Always one of the two shared instances, never a new object.
         */
        public static BidiFormatter getRtlOrLtrInstance(boolean isRtlContext) {
            return isRtlContext ? BidiFormatter.getRtlInstance() : BidiFormatter.getLtrInstance();
        }

        private void initialize(boolean isRtlContext) {
            this.isRtlContext = isRtlContext;
            // The heuristic is taken from defaultHeuristic at construction. A later
            // setTextDirectionHeuristic call overrides it.
            heuristic = BidiFormatter.getDefaultTextDirectionHeuristic();
            flags = DEFAULT_FLAGS;
        }

        /**
         * Constructor. Uses the directionality of the default locale.
         */
        public Builder() {
            // The context direction is read from the default locale once. A locale change
            // afterwards does not affect a formatter already built.
            boolean isRtl = isRtlLocal2(Locale.getDefault());
            initialize(isRtl);
        }

        /**
         * Constructor. Initializes with direction.
         *
         * <p>The directionality to use for BidiFormatter methods that do not specify it.
         */
        public Builder(boolean isRtlContext) {
            initialize(isRtlContext);
        }

        /**
         * Constructor. Initializes with Locale.
         *
         * <p>The directionality to use for BidiFormatter methods that do not specify it is
         * implicitly obtained from the specified locale.
         */
        public Builder(Locale locale) {
            initialize(isRtlLocal2(locale));
        }

        /**
         * Specifies whether the BidiFormatter to be built should also "reset" the directionality to
         * the context one at the start of the formatted string.
         */
        public Builder setStereoReset(boolean stereoReset) {
            if (stereoReset) {
                flags |= FLAG_STEREO_RESET;
            } else {
                // Clearing the flag makes flags differ from DEFAULT_FLAGS, so build() then creates
                // a new instance.
                flags &= ~FLAG_STEREO_RESET;
            }
            return this;
        }

        /**
         * Specifies the default directionality estimation algorithm to be used by the BidiFormatter to
         * be built.
         */
        public Builder setTextDirectionHeuristic(
                TextDirectionHeuristic heuristic) {
            this.heuristic = heuristic;
            return this;
        }

        /**
         * Returns a BidiFormatter with the specified parameters.
         */
        public BidiFormatter build() {
            // A shared instance is returned only when the builder is still at DEFAULT_FLAGS and
            // holds the very same heuristic object, compared by reference. Any other combination
            // allocates a new formatter.
            if (flags == DEFAULT_FLAGS &&
                    heuristic == BidiFormatter.getDefaultTextDirectionHeuristic()) {
                return getRtlOrLtrInstance(isRtlContext);
            }
            return new BidiFormatter(isRtlContext, flags, heuristic);
        }
    }

    // State on the directionality context to use for formatting.
    public final boolean isRtlContext;

    // The default text direction heuristic
    public final TextDirectionHeuristic heuristic;

    // some flags controlling how formatting should be done
    public final int flags;

    /** 是否希望强调 上下文本的方向 */
    public static final int FLAG_STEREO_RESET = 2;

    // LTR instance.
    public static final BidiFormatter LTR =
            new BidiFormatter(false /* LTR context */, DEFAULT_FLAGS, defaultHeuristic);

    // RTL instance.
    public static final BidiFormatter RTL =
            new BidiFormatter(true /* RTL context */, DEFAULT_FLAGS, defaultHeuristic);

    public BidiFormatter(boolean isRtlContext, int flags, TextDirectionHeuristic heuristic) {
        this.isRtlContext = isRtlContext;
        this.flags = flags;
        this.heuristic = heuristic;
    }

    /**
     * @return Whether the locale's layout direction is RTL.
     */
    public static boolean isRtlLocale(Locale locale) {
        // Any layout direction other than View.LAYOUT_DIRECTION_RTL counts as LTR.
        return (TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * Returns whether the context directionality is RTL.
     *
     * @return true if the context directionality is RTL, false if the context directionality is LTR.
     */
    public boolean isRtlContext() {
        return isRtlContext;
    }

    public boolean isStereoReset() {
        return (flags & FLAG_STEREO_RESET) != 0;
    }

    /**
     * Estimates the directionality of a string using the default directionality heuristic.
     *
     * @param str The string to be examined.
     * @return true if the string is estimated to have RTL directionality, false otherwise.
     */
    public boolean isRtl(String str) {
        return isRtl((CharSequence) str);
    }

    /**
     * Estimates the directionality of a character sequence using the default directionality
     * heuristic.
     *
     * @param charSequence The character sequence to be examined.
     * @return true if the character sequence is estimated to have RTL directionality, false
     * otherwise.
     */
    public boolean isRtl(CharSequence charSequence) {
        // charSequence must not be null. Its whole length is examined.
        return heuristic.isRtl(charSequence, 0, charSequence.length());
    }

    /**
     * Formats the string using the default directionality heuristic and the context directionality.
     * The default directionality heuristic is also used to estimate the string directionality.
     */
    public String unicodeWrap(String str) {
        return unicodeWrap(str, heuristic, true /* isolate */);
    }

    /**
     * Formats the string using the default directionality heuristic and the context directionality.
     * The default directionality heuristic is also used to estimate the string directionality.
     */
    public CharSequence unicodeWrap(CharSequence charSequence) {
        return unicodeWrap(charSequence, heuristic, true /* isolate */);
    }

    /** Formats the string using the default context directionality. */
    public String unicodeWrap(String str, TextDirectionHeuristic heuristic) {
        return unicodeWrap(str, heuristic, true /* isolate */);
    }

    /** Formats the string using the default context directionality. */
    public CharSequence unicodeWrap(CharSequence charSequence, TextDirectionHeuristic heuristic) {
        return unicodeWrap(charSequence, heuristic, true /* isolate */);
    }

    /** Formats the string using the default heuristic. */
    public String unicodeWrap(String str, boolean isolate) {
        return unicodeWrap(str, heuristic, isolate);
    }

    /** Formats the string using the default heuristic. */
    public CharSequence unicodeWrap(CharSequence charSequence, boolean isolate) {
        return unicodeWrap(charSequence, heuristic, isolate);
    }

    /**
     * Formats a string of unknown directionality for the context directionality, so an
     * opposite-directionality string is neither corrupted nor garbled.
     *
     * <p> If {@code isolate} is true, directional marks are added so that the string does not
     * affect the directionality of the surrounding text.
     *
     * <p> Does <em>not</em> do HTML-escaping.
     */
    public String unicodeWrap(String str, TextDirectionHeuristic heuristic, boolean isolate) {
        // A null string comes back as null instead of being wrapped.
        if (str == null) {
            return null;
        }
        return unicodeWrap((CharSequence) str, heuristic, isolate).toString();
    }

    /**
     * Formats a character sequence of unknown directionality for the context directionality, so an
     * opposite-directionality character sequence is neither corrupted nor garbled.
     *
     * <p> The character sequence is wrapped in RLE/LRE and PDF when its estimated directionality
     * differs from the context. If {@code isolate} is true, an LRM or RLM is added after it when
     * needed, and also before it when stereo reset is enabled.
     *
     * <p> Does <em>not</em> do HTML-escaping.
     *
     * @param charSequence         The {@link CharSequence} to be unicode wrapped.
     * @param heuristic The {@link TextDirectionHeuristic} algorithm.
     * @param isolate   Whether the output string should be isolated from the surrounding context.
     * @return String containing the wrapped {@link CharSequence}.
     */
    public CharSequence unicodeWrap(CharSequence charSequence, TextDirectionHeuristic heuristic,
                                    boolean isolate) {
        if (charSequence == null) {
            return null;
        }
        // Direction is estimated once over the whole sequence. The result chooses the embedding,
        // and it chooses whether RTL or LTR is passed to the mark helpers instead of the caller's
        // heuristic.
        final boolean isRtl = heuristic.isRtl(charSequence, 0, charSequence.length());
        SpannableStringBuilder result = new SpannableStringBuilder();
        // The entry mark needs both stereo reset and isolate. The exit mark below needs only
        // isolate.
        if (isStereoReset() && isolate) {
            // Mark that keeps the text from affecting what precedes it.
            result.append(getEntryMark(charSequence, isRtl
                    ? TextDirectionHeuristics.RTL :
                    TextDirectionHeuristics.LTR));
        }
        // Embedding chars are added only when the estimate differs from the context. Example: RTL
        // text in an LTR context becomes RLE + text + PDF, while LTR text in an LTR context is
        // copied unchanged.
        if (isRtl != isRtlContext) {
            result.append(isRtl ? RLE : LRE);
            result.append(charSequence);
            result.append(PDF);
        } else {
            result.append(charSequence);
        }
        if (isolate) {
            // Mark that keeps the text from affecting what follows it.
            result.append(getExitMark(charSequence, isRtl
                    ? TextDirectionHeuristics.RTL :
                    TextDirectionHeuristics.LTR));
        }
        return result;
    }

    /*
     * Return LRM or RLM if needed to ensure that a string does not affect the directionality of
     * what follows it, otherwise the empty string.
     */
    private String getExitMark(CharSequence str, TextDirectionHeuristic heuristic) {
        final boolean isRtl = heuristic.isRtl(str, 0, str.length());
        // In an LTR context an LRM follows text that is RTL overall or ends RTL. For example, LTR
        // text whose last strong word is RTL still gets an LRM. The RTL context mirrors this with
        // RLM.
        if (!isRtlContext && (isRtl || getExitDirection(str) == DIR_RTL)) {
            return LRM_STRING;
        } else if (isRtlContext && (!isRtl || getExitDirection(str) == DIR_LTR)) {
            return RLM_STRING;
        } else {
            return EMPTY_STRING;
        }
    }

    /*
     * Return LRM or RLM if needed to ensure that a string does not affect the directionality of
     * what precedes it.
     */
    private String getEntryMark(CharSequence str, TextDirectionHeuristic heuristic) {
        final boolean isRtl = heuristic.isRtl(str, 0, str.length());
        // Same test as getExitMark, applied to the start of the text. In an LTR context, LTR text
        // that opens with an RTL word also gets an LRM.
        if (!isRtlContext && (isRtl || getEntryDirection(str) == DIR_RTL)) {
            return LRM_STRING;
        } else if (isRtlContext && (!isRtl || getEntryDirection(str) == DIR_LTR)) {
            return RLM_STRING;
        } else {
            return EMPTY_STRING;
        }
    }

    /** @return The directionality of the start of the string. */
    public static int getEntryDirection(CharSequence str) {
        // isHtml is false, so '<' and '&' are ordinary characters here.
        return new DirectionalityEstimator(str, false /* isHtml */).getEntryDirectionality();
    }

    /** @return The directionality of the end of the string. */
    public static int getExitDirection(CharSequence str) {
        return new DirectionalityEstimator(str, false /* isHtml */).getExitDirectionality();
    }

    /**
     * Returns {@code true} if the layout direction of the {@link Locale} is right-to-left (RTL).
     *
     * @param locale The {@code Locale} to test.
     * @return {@code true} if the {@code locale} is RTL, {@code false} otherwise.
     */
    public static boolean isRtlLocal2(final Locale locale) {
        return isRtlLocale(locale);
    }

    /**
     * Factory for creating an instance of {@link BidiFormatter} for the default locale and
     * directionality.
     */
    public static BidiFormatter getInstance() {
        // Each call makes a new Builder, but build() returns the shared LTR or RTL instance while
        // the defaults are unchanged.
        return new Builder().build();
    }

    /**
     * Factory for creating an instance of {@link BidiFormatter} for the specified directionality.
     *
     * @param rtlContext Whether the directionality of the context is RTL. If false, directionality
     *                   of the context is assumed to be LTR.
     */
    public static BidiFormatter getInstance(boolean rtlContext) {
        return new Builder(rtlContext).build();
    }

    /**
     * Returns the default text direction heuristic algorithm.
     */
    public static TextDirectionHeuristic getDefaultTextDirectionHeuristic() {
        return defaultHeuristic;
    }

    /**
     * Return a {@link BidiFormatter} instance for the directionality of the provided {@link
     * Locale}.
     *
     * @param locale The {@link Locale} to use.
     */
    public static BidiFormatter getInstance(final Locale locale) {
        return new Builder(locale).build();
    }

    /**
     * Returns a {@link BidiFormatter} instance for a left-to-right (LTR) context using the
     * {@link #getDefaultTextDirectionHeuristic()} directionality estimation algorithm.
     */
    public static BidiFormatter getLtrInstance() {
        return LTR;
    }

    /**
     * Returns a {@link BidiFormatter} instance for a right-to-left (RTL) context using the
     * {@link #getDefaultTextDirectionHeuristic()} directionality estimation algorithm.
     */
    public static BidiFormatter getRtlInstance() {
        return RTL;
    }
}
