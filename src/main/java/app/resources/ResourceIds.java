/*
 * Supplies fixed arrays of attribute ids, plus int constants that give a position inside each
 * array, so code can reach one attribute's slot directly instead of searching. Each index constant
 * belongs to the array whose name it begins with. A lookup pairs an array with one of its own
 * constants: STYLEABLE_7F030248_TO_7F030249[STYLEABLE_7F030248_TO_7F030249_INDEX_1] yields
 * 2130903625. Every array lists its ids in strictly ascending order, and every index constant
 * declared here is below the length of its array. The only state is these literal values and the
 * arrays built when the class initialises, and no call order is needed.
 */
package app.resources;

/**
 * Styleable attribute sets and the positions of single attributes within them.
 * Each set is named after its first and last attribute id; each index constant
 * after its set and its position in that set.
 */
public final class ResourceIds {

    /**
     * Position 3 of STYLEABLE_0101011F_TO_7F030341, which holds 2130903127 there; positions 0 and
     * 1 hold its two ids below 0x7F000000 and position 2 holds 2130903116. This and every other
     * index field is a static final int set from a literal, so Java inlines it into callers. A
     * changed value only reaches a caller once that caller is recompiled.
     */
    public static final int STYLEABLE_0101011F_TO_7F030341_INDEX_3 = 3;

    /**
     * Position 37 of the 42-element STYLEABLE_01010034_TO_7F0303CC, holding 2130903870. The same
     * id sits at position 16 in STYLEABLE_0101011F_TO_7F030341 and at position 0 in
     * STYLEABLE_7F03033E_TO_7F030341, so an index is meaningful only for the set named in it and
     * cannot be carried over to another set.
     */
    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_37 = 37;

    /**
     * Position 1 of the ten-element STYLEABLE_0101020D_TO_7F030434, holding 2130903334. Constants
     * here cover positions 1 to 4 and 6 to 9 of that set. Reading position 0 (16843277) or 5
     * (2130903762) by name would need a new constant following the same naming.
     */
    public static final int STYLEABLE_0101020D_TO_7F030434_INDEX_1 = 1;

    /**
     * Position 0 of STYLEABLE_01010095_TO_7F0303C6 holds its smallest id, 16842901, which is
     * 0x01010095 in hex. Because the arrays are sorted, the first element is always the one the
     * name's first half spells out, and the last element matches the second half.
     */
    public static final int STYLEABLE_01010095_TO_7F0303C6_INDEX_0 = 0;

    /**
     * Position 36 of the 65-element STYLEABLE_0101000E_TO_7F03037F, holding 2130903475. Positions
     * 55 and 56 of that set (2130903870 and 2130903873) have no constant here. The numbering jumps
     * from INDEX_54 to INDEX_57, which holds 2130903910.
     */
    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_36 = 36;

    public static final int STYLEABLE_0101011F_TO_7F030341_INDEX_4 = 4;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_39 = 39;

    /**
     * Position 0 of STYLEABLE_0101000E_TO_7F030414, holding 16842766.
     * STYLEABLE_0101000E_TO_7F03037F starts with that same id, so only the last-id half of a name
     * tells these two sets, and their index constants, apart.
     */
    public static final int STYLEABLE_0101000E_TO_7F030414_INDEX_0 = 0;

    public static final int STYLEABLE_0101020D_TO_7F030434_INDEX_2 = 2;

    /**
     * A one-element set is named by its single id: 2130903673 is 0x7F030279. Index 0 is its only
     * valid position, and any other index would throw ArrayIndexOutOfBoundsException.
     */
    public static final int STYLEABLE_7F030279_INDEX_0 = 0;

    public static final int STYLEABLE_01010095_TO_7F0303C6_INDEX_1 = 1;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_37 = 37;

    public static final int STYLEABLE_0101011F_TO_7F030341_INDEX_5 = 5;

    /**
     * Position 40 of STYLEABLE_01010034_TO_7F0303CC, holding 2130904002. The set's last position,
     * 41, holds 2130904012, which is 0x7F0303CC and so matches the end of the name.
     */
    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_40 = 40;

    public static final int STYLEABLE_0101000E_TO_7F030414_INDEX_1 = 1;

    public static final int STYLEABLE_0101020D_TO_7F030434_INDEX_3 = 3;

    public static final int STYLEABLE_01010095_TO_7F0303C6_INDEX_2 = 2;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_38 = 38;

    public static final int STYLEABLE_0101011F_TO_7F030341_INDEX_6 = 6;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_41 = 41;

    public static final int STYLEABLE_0101000E_TO_7F030414_INDEX_2 = 2;

    public static final int STYLEABLE_0101020D_TO_7F030434_INDEX_4 = 4;

    /**
     * Only position of STYLEABLE_7F03005C, whose single element 2130903132 equals 0x7F03005C.
     */
    public static final int STYLEABLE_7F03005C_INDEX_0 = 0;

    public static final int STYLEABLE_01010095_TO_7F0303C6_INDEX_3 = 3;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_39 = 39;

    public static final int STYLEABLE_0101011F_TO_7F030341_INDEX_7 = 7;

    public static final int STYLEABLE_0101000E_TO_7F030414_INDEX_3 = 3;

    public static final int STYLEABLE_0101020D_TO_7F030434_INDEX_6 = 6;

    public static final int STYLEABLE_01010095_TO_7F0303C6_INDEX_4 = 4;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_40 = 40;

    public static final int STYLEABLE_0101011F_TO_7F030341_INDEX_8 = 8;

    /**
     * Position 0 of STYLEABLE_7F030098_TO_7F030352, holding 2130903192. That set shares 2130903867
     * and 2130903890 with STYLEABLE_7F030097_TO_7F030352, but at positions 4 and 6 instead of 1
     * and 2, so the two sets' indexes are not interchangeable.
     */
    public static final int STYLEABLE_7F030098_TO_7F030352_INDEX_0 = 0;

    public static final int STYLEABLE_0101000E_TO_7F030414_INDEX_4 = 4;

    public static final int STYLEABLE_0101020D_TO_7F030434_INDEX_7 = 7;

    /**
     * Position 0 of STYLEABLE_7F030107_TO_7F030111, holding 2130903303. That set lists ids
     * 2130903303 through 2130903313 but leaves out 2130903308, so from position 5 onward the
     * position is one less than the id's offset from the first element.
     */
    public static final int STYLEABLE_7F030107_TO_7F030111_INDEX_0 = 0;

    public static final int STYLEABLE_01010095_TO_7F0303C6_INDEX_5 = 5;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_41 = 41;

    public static final int STYLEABLE_0101011F_TO_7F030341_INDEX_9 = 9;

    public static final int STYLEABLE_7F030098_TO_7F030352_INDEX_1 = 1;

    public static final int STYLEABLE_0101000E_TO_7F030414_INDEX_5 = 5;

    public static final int STYLEABLE_0101020D_TO_7F030434_INDEX_8 = 8;

    public static final int STYLEABLE_7F030107_TO_7F030111_INDEX_1 = 1;

    public static final int STYLEABLE_01010095_TO_7F0303C6_INDEX_6 = 6;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_42 = 42;

    public static final int STYLEABLE_0101011F_TO_7F030341_INDEX_10 = 10;

    public static final int STYLEABLE_7F030098_TO_7F030352_INDEX_2 = 2;

    public static final int STYLEABLE_0101000E_TO_7F030414_INDEX_6 = 6;

    public static final int STYLEABLE_0101020D_TO_7F030434_INDEX_9 = 9;

    public static final int STYLEABLE_7F030107_TO_7F030111_INDEX_2 = 2;

    public static final int STYLEABLE_01010095_TO_7F0303C6_INDEX_7 = 7;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_43 = 43;

    public static final int STYLEABLE_0101011F_TO_7F030341_INDEX_11 = 11;

    public static final int STYLEABLE_7F030098_TO_7F030352_INDEX_3 = 3;

    public static final int STYLEABLE_0101000E_TO_7F030414_INDEX_7 = 7;

    public static final int STYLEABLE_7F030107_TO_7F030111_INDEX_3 = 3;

    public static final int STYLEABLE_01010095_TO_7F0303C6_INDEX_8 = 8;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_44 = 44;

    public static final int STYLEABLE_0101011F_TO_7F030341_INDEX_12 = 12;

    public static final int STYLEABLE_7F030098_TO_7F030352_INDEX_4 = 4;

    public static final int STYLEABLE_0101000E_TO_7F030414_INDEX_8 = 8;

    /**
     * Position 0 of STYLEABLE_010101B7_TO_7F0301FB, holding 16843191 (0x010101B7). Its first four
     * ids also occupy positions 1 to 4 of STYLEABLE_010100D4_TO_7F030375, offset by one position.
     */
    public static final int STYLEABLE_010101B7_TO_7F0301FB_INDEX_0 = 0;

    public static final int STYLEABLE_7F030107_TO_7F030111_INDEX_4 = 4;

    public static final int STYLEABLE_01010095_TO_7F0303C6_INDEX_9 = 9;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_45 = 45;

    public static final int STYLEABLE_0101011F_TO_7F030341_INDEX_13 = 13;

    public static final int STYLEABLE_7F030098_TO_7F030352_INDEX_5 = 5;

    public static final int STYLEABLE_0101000E_TO_7F030414_INDEX_9 = 9;

    public static final int STYLEABLE_010101B7_TO_7F0301FB_INDEX_1 = 1;

    /**
     * Position 5 of STYLEABLE_7F030107_TO_7F030111. Because 2130903308 is left out of that set,
     * this yields 2130903309 rather than 2130903308, which is why positions cannot be worked out
     * by subtracting ids.
     */
    public static final int STYLEABLE_7F030107_TO_7F030111_INDEX_5 = 5;

    public static final int STYLEABLE_01010095_TO_7F0303C6_INDEX_10 = 10;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_46 = 46;

    public static final int STYLEABLE_0101011F_TO_7F030341_INDEX_14 = 14;

    public static final int STYLEABLE_7F030098_TO_7F030352_INDEX_6 = 6;

    public static final int STYLEABLE_0101000E_TO_7F030414_INDEX_10 = 10;

    public static final int STYLEABLE_010101B7_TO_7F0301FB_INDEX_2 = 2;

    public static final int STYLEABLE_7F030107_TO_7F030111_INDEX_6 = 6;

    public static final int STYLEABLE_01010095_TO_7F0303C6_INDEX_12 = 12;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_47 = 47;

    public static final int STYLEABLE_0101011F_TO_7F030341_INDEX_15 = 15;

    public static final int STYLEABLE_0101000E_TO_7F030414_INDEX_11 = 11;

    public static final int STYLEABLE_010101B7_TO_7F0301FB_INDEX_3 = 3;

    public static final int STYLEABLE_7F030107_TO_7F030111_INDEX_7 = 7;

    public static final int STYLEABLE_01010095_TO_7F0303C6_INDEX_14 = 14;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_48 = 48;

    public static final int STYLEABLE_0101011F_TO_7F030341_INDEX_16 = 16;

    /**
     * Position 0 of the two-element STYLEABLE_7F0300C2_TO_7F0300C5, holding 2130903234. INDEX_1
     * gives 2130903237, so for a two-element set the name spells out both members.
     */
    public static final int STYLEABLE_7F0300C2_TO_7F0300C5_INDEX_0 = 0;

    public static final int STYLEABLE_0101000E_TO_7F030414_INDEX_12 = 12;

    public static final int STYLEABLE_010101B7_TO_7F0301FB_INDEX_4 = 4;

    public static final int STYLEABLE_7F030107_TO_7F030111_INDEX_8 = 8;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_49 = 49;

    public static final int STYLEABLE_7F0300C2_TO_7F0300C5_INDEX_1 = 1;

    public static final int STYLEABLE_0101000E_TO_7F030414_INDEX_15 = 15;

    public static final int STYLEABLE_010101B7_TO_7F0301FB_INDEX_5 = 5;

    public static final int STYLEABLE_7F030107_TO_7F030111_INDEX_9 = 9;

    /**
     * Only position of STYLEABLE_7F0303C4, whose single element is 2130904004.
     */
    public static final int STYLEABLE_7F0303C4_INDEX_0 = 0;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_50 = 50;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_0 = 0;

    public static final int STYLEABLE_0101000E_TO_7F030414_INDEX_16 = 16;

    public static final int STYLEABLE_010101B7_TO_7F0301FB_INDEX_6 = 6;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_51 = 51;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_1 = 1;

    /**
     * Position 0 of STYLEABLE_7F0300C3_TO_7F03033C, holding 2130903235. Its middle element,
     * 2130903673, is also the sole element of STYLEABLE_7F030279, where it sits at index 0 instead
     * of 1.
     */
    public static final int STYLEABLE_7F0300C3_TO_7F03033C_INDEX_0 = 0;

    public static final int STYLEABLE_010101B7_TO_7F0301FB_INDEX_7 = 7;

    /**
     * Position 0 of STYLEABLE_0101011F_TO_7F03027F, holding 16843039. That id also opens
     * STYLEABLE_0101011F_TO_7F030341, so both sets share the same first-id half of their names.
     */
    public static final int STYLEABLE_0101011F_TO_7F03027F_INDEX_0 = 0;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_0 = 0;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_52 = 52;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_2 = 2;

    public static final int STYLEABLE_7F0300C3_TO_7F03033C_INDEX_1 = 1;

    /**
     * Only position of STYLEABLE_7F030055. Its element 2130903125 is also position 0 of
     * STYLEABLE_7F030055_TO_7F030056, so both INDEX_0 constants reach the same id from their own
     * arrays.
     */
    public static final int STYLEABLE_7F030055_INDEX_0 = 0;

    public static final int STYLEABLE_010101B7_TO_7F0301FB_INDEX_8 = 8;

    public static final int STYLEABLE_0101011F_TO_7F03027F_INDEX_1 = 1;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_1 = 1;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_53 = 53;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_3 = 3;

    public static final int STYLEABLE_7F0300C3_TO_7F03033C_INDEX_2 = 2;

    public static final int STYLEABLE_010101B7_TO_7F0301FB_INDEX_9 = 9;

    public static final int STYLEABLE_0101011F_TO_7F03027F_INDEX_2 = 2;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_2 = 2;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_54 = 54;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_4 = 4;

    /**
     * Position 0 of STYLEABLE_7F0301F5_TO_7F03024F, holding 2130903541. INDEX_1 gives 2130903631.
     */
    public static final int STYLEABLE_7F0301F5_TO_7F03024F_INDEX_0 = 0;

    public static final int STYLEABLE_0101011F_TO_7F03027F_INDEX_3 = 3;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_3 = 3;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_57 = 57;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_5 = 5;

    /**
     * Position 0 of the 20-element STYLEABLE_7F0300D2_TO_7F0303F6, holding 2130903250. Constants
     * for all 20 positions, 0 through 19, are declared here.
     */
    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_0 = 0;

    public static final int STYLEABLE_7F0301F5_TO_7F03024F_INDEX_1 = 1;

    /**
     * Position 0 of STYLEABLE_7F030081_TO_7F030415, holding 2130903169.
     * STYLEABLE_7F030081_TO_7F030415_SECOND has identical contents, so either set's constants give
     * the same id, but each constant is named for its own array.
     */
    public static final int STYLEABLE_7F030081_TO_7F030415_INDEX_0 = 0;

    public static final int STYLEABLE_0101011F_TO_7F03027F_INDEX_4 = 4;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_4 = 4;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_58 = 58;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_6 = 6;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_1 = 1;

    public static final int STYLEABLE_7F030081_TO_7F030415_INDEX_1 = 1;

    public static final int STYLEABLE_0101011F_TO_7F03027F_INDEX_5 = 5;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_5 = 5;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_59 = 59;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_7 = 7;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_2 = 2;

    /**
     * Position 0 of STYLEABLE_01010109_TO_7F0301A3, holding 16843017. Positions 1 and 2 hold
     * 16843264 and 2130903459.
     */
    public static final int STYLEABLE_01010109_TO_7F0301A3_INDEX_0 = 0;

    public static final int STYLEABLE_0101011F_TO_7F03027F_INDEX_6 = 6;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_6 = 6;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_60 = 60;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_8 = 8;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_3 = 3;

    public static final int STYLEABLE_01010109_TO_7F0301A3_INDEX_1 = 1;

    /**
     * Position 0 of the SECOND copy of the 7F030081 set. It differs from its neighbour only in
     * name, since both arrays hold 2130903169 and 2130904085 in that order.
     */
    public static final int STYLEABLE_7F030081_TO_7F030415_SECOND_INDEX_0 = 0;

    public static final int STYLEABLE_0101011F_TO_7F03027F_INDEX_7 = 7;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_7 = 7;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_61 = 61;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_9 = 9;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_4 = 4;

    public static final int STYLEABLE_01010109_TO_7F0301A3_INDEX_2 = 2;

    public static final int STYLEABLE_7F030081_TO_7F030415_SECOND_INDEX_1 = 1;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_8 = 8;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_62 = 62;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_10 = 10;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_5 = 5;

    /**
     * Position 0 of the 26-element STYLEABLE_7F030385_TO_7F03039F, holding 2130903941. Up to index
     * 22, a position equals the id minus 2130903941, because ids 941 to 963 run without gaps.
     */
    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_0 = 0;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_9 = 9;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_63 = 63;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_11 = 11;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_6 = 6;

    /**
     * Only position of STYLEABLE_01010220, whose single element 16843296 is 0x01010220.
     */
    public static final int STYLEABLE_01010220_INDEX_0 = 0;

    public static final int STYLEABLE_7F03033E_TO_7F030341_INDEX_0 = 0;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_1 = 1;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_10 = 10;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_64 = 64;

    /**
     * Position 0 of the eight-element STYLEABLE_010100D4_TO_7F030372, holding 16842964. The
     * 21-element STYLEABLE_010100D4_TO_7F030375 starts with the same id, and their later positions
     * differ.
     */
    public static final int STYLEABLE_010100D4_TO_7F030372_INDEX_0 = 0;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_12 = 12;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_7 = 7;

    public static final int STYLEABLE_7F03033E_TO_7F030341_INDEX_1 = 1;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_2 = 2;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_11 = 11;

    public static final int STYLEABLE_010100D4_TO_7F030372_INDEX_1 = 1;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_13 = 13;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_8 = 8;

    /**
     * Position 0 of STYLEABLE_010100D4_TO_7F030375. Constants cover positions 0 to 16 plus 19 and
     * 20. Positions 17 and 18 (2130903870 and 2130903873) have none here.
     */
    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_0 = 0;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_3 = 3;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_12 = 12;

    /**
     * Position 0 of STYLEABLE_01010034_TO_7F030159, holding 16842804. Positions 1 and 2 hold
     * 2130903384 and 2130903385.
     */
    public static final int STYLEABLE_01010034_TO_7F030159_INDEX_0 = 0;

    public static final int STYLEABLE_010100D4_TO_7F030372_INDEX_2 = 2;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_14 = 14;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_9 = 9;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_1 = 1;

    /**
     * Position 0 of STYLEABLE_010104B6_TO_7F03024E, holding 16843958.
     * STYLEABLE_01010034_TO_7F03024E holds the same ids at positions 1 and 2 but a different first
     * id, so its INDEX_1 and INDEX_2 read the same values as these.
     */
    public static final int STYLEABLE_010104B6_TO_7F03024E_INDEX_0 = 0;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_4 = 4;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_13 = 13;

    public static final int STYLEABLE_01010034_TO_7F030159_INDEX_1 = 1;

    public static final int STYLEABLE_010100D4_TO_7F030372_INDEX_3 = 3;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_15 = 15;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_10 = 10;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_2 = 2;

    public static final int STYLEABLE_010104B6_TO_7F03024E_INDEX_1 = 1;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_5 = 5;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_14 = 14;

    public static final int STYLEABLE_01010034_TO_7F030159_INDEX_2 = 2;

    public static final int STYLEABLE_010100D4_TO_7F030372_INDEX_4 = 4;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_16 = 16;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_11 = 11;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_3 = 3;

    public static final int STYLEABLE_010104B6_TO_7F03024E_INDEX_2 = 2;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_6 = 6;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_15 = 15;

    public static final int STYLEABLE_010100D4_TO_7F030372_INDEX_5 = 5;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_17 = 17;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_12 = 12;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_4 = 4;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_7 = 7;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_16 = 16;

    public static final int STYLEABLE_010100D4_TO_7F030372_INDEX_6 = 6;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_18 = 18;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_13 = 13;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_5 = 5;

    /**
     * Position 0 of STYLEABLE_01010034_TO_7F03024E, holding 16842804. That is also the first id of
     * STYLEABLE_01010034_TO_7F0303CC and STYLEABLE_01010034_TO_7F030159.
     */
    public static final int STYLEABLE_01010034_TO_7F03024E_INDEX_0 = 0;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_8 = 8;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_17 = 17;

    public static final int STYLEABLE_010100D4_TO_7F030372_INDEX_7 = 7;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_19 = 19;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_14 = 14;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_6 = 6;

    public static final int STYLEABLE_01010034_TO_7F03024E_INDEX_1 = 1;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_9 = 9;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_18 = 18;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_20 = 20;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_15 = 15;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_7 = 7;

    public static final int STYLEABLE_01010034_TO_7F03024E_INDEX_2 = 2;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_10 = 10;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_19 = 19;

    /**
     * Position 0 of STYLEABLE_7F030248_TO_7F030249, whose two ids are consecutive: 2130903624 here
     * and 2130903625 at INDEX_1.
     */
    public static final int STYLEABLE_7F030248_TO_7F030249_INDEX_0 = 0;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_21 = 21;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_16 = 16;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_8 = 8;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_11 = 11;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_20 = 20;

    public static final int STYLEABLE_7F030248_TO_7F030249_INDEX_1 = 1;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_22 = 22;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_17 = 17;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_9 = 9;

    /**
     * Position 0 of STYLEABLE_7F0302CD_TO_7F0303E8, holding 2130903757 (0x7F0302CD). INDEX_2 gives
     * its last id, 2130904040.
     */
    public static final int STYLEABLE_7F0302CD_TO_7F0303E8_INDEX_0 = 0;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_12 = 12;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_21 = 21;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_23 = 23;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_18 = 18;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_10 = 10;

    public static final int STYLEABLE_7F0302CD_TO_7F0303E8_INDEX_1 = 1;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_13 = 13;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_22 = 22;

    /**
     * Position 0 of the seven-element STYLEABLE_7F030044_TO_7F030418, holding 2130903108.
     * Constants for positions 0 to 6 are declared here.
     */
    public static final int STYLEABLE_7F030044_TO_7F030418_INDEX_0 = 0;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_24 = 24;

    public static final int STYLEABLE_7F0300D2_TO_7F0303F6_INDEX_19 = 19;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_11 = 11;

    public static final int STYLEABLE_7F0302CD_TO_7F0303E8_INDEX_2 = 2;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_14 = 14;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_23 = 23;

    public static final int STYLEABLE_7F030044_TO_7F030418_INDEX_1 = 1;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_25 = 25;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_12 = 12;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_15 = 15;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_24 = 24;

    public static final int STYLEABLE_7F030044_TO_7F030418_INDEX_2 = 2;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_26 = 26;

    /**
     * Position 0 of STYLEABLE_7F03020A_TO_7F03020B, holding 2130903562. INDEX_1 gives the next id,
     * 2130903563.
     */
    public static final int STYLEABLE_7F03020A_TO_7F03020B_INDEX_0 = 0;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_13 = 13;

    /**
     * Position 0 of the eleven-element STYLEABLE_7F03004C_TO_7F03029C, holding 2130903116. Its id
     * 2130903547 sits at position 8 here but at position 9 in STYLEABLE_010101B7_TO_7F0301FB.
     */
    public static final int STYLEABLE_7F03004C_TO_7F03029C_INDEX_0 = 0;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_16 = 16;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_25 = 25;

    public static final int STYLEABLE_7F030044_TO_7F030418_INDEX_3 = 3;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_27 = 27;

    public static final int STYLEABLE_7F03020A_TO_7F03020B_INDEX_1 = 1;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_14 = 14;

    public static final int STYLEABLE_7F03004C_TO_7F03029C_INDEX_1 = 1;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_17 = 17;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_26 = 26;

    public static final int STYLEABLE_7F030044_TO_7F030418_INDEX_4 = 4;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_28 = 28;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_15 = 15;

    public static final int STYLEABLE_7F03004C_TO_7F03029C_INDEX_2 = 2;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_18 = 18;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_27 = 27;

    public static final int STYLEABLE_7F030044_TO_7F030418_INDEX_5 = 5;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_29 = 29;

    /**
     * Position 0 of STYLEABLE_7F0300D1_TO_7F03034F, holding 2130903249. No constant is declared
     * for position 1 of that set, which holds 2130903374.
     */
    public static final int STYLEABLE_7F0300D1_TO_7F03034F_INDEX_0 = 0;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_16 = 16;

    public static final int STYLEABLE_7F03004C_TO_7F03029C_INDEX_3 = 3;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_19 = 19;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_28 = 28;

    public static final int STYLEABLE_7F030044_TO_7F030418_INDEX_6 = 6;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_30 = 30;

    /**
     * Position 2 of STYLEABLE_7F0300D1_TO_7F03034F, holding 2130903409. It follows INDEX_0
     * directly because position 1 has no named constant.
     */
    public static final int STYLEABLE_7F0300D1_TO_7F03034F_INDEX_2 = 2;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_19 = 19;

    public static final int STYLEABLE_7F03004C_TO_7F03029C_INDEX_4 = 4;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_20 = 20;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_29 = 29;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_31 = 31;

    public static final int STYLEABLE_7F0300D1_TO_7F03034F_INDEX_3 = 3;

    public static final int STYLEABLE_010100D4_TO_7F030375_INDEX_20 = 20;

    public static final int STYLEABLE_7F03004C_TO_7F03029C_INDEX_5 = 5;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_21 = 21;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_30 = 30;

    /**
     * Only position of the one-element STYLEABLE_7F0301E7, holding 2130903527.
     */
    public static final int STYLEABLE_7F0301E7_INDEX_0 = 0;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_32 = 32;

    public static final int STYLEABLE_7F0300D1_TO_7F03034F_INDEX_4 = 4;

    public static final int STYLEABLE_7F03004C_TO_7F03029C_INDEX_6 = 6;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_22 = 22;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_31 = 31;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_33 = 33;

    public static final int STYLEABLE_7F0300D1_TO_7F03034F_INDEX_5 = 5;

    /**
     * Position 0 of STYLEABLE_7F030097_TO_7F030352, holding 2130903191. This is the only id that
     * set has and STYLEABLE_7F030098_TO_7F030352 lacks.
     */
    public static final int STYLEABLE_7F030097_TO_7F030352_INDEX_0 = 0;

    public static final int STYLEABLE_7F03004C_TO_7F03029C_INDEX_7 = 7;

    /**
     * Position 23 of STYLEABLE_7F030385_TO_7F03039F. Since 2130903964 is not in that set, this
     * yields 2130903965, one past what counting up from 2130903941 would suggest.
     */
    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_23 = 23;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_32 = 32;

    public static final int STYLEABLE_0101011F_TO_7F030341_INDEX_0 = 0;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_34 = 34;

    public static final int STYLEABLE_7F030097_TO_7F030352_INDEX_1 = 1;

    public static final int STYLEABLE_7F03004C_TO_7F03029C_INDEX_8 = 8;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_24 = 24;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_33 = 33;

    public static final int STYLEABLE_0101011F_TO_7F030341_INDEX_1 = 1;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_35 = 35;

    /**
     * Position 0 of STYLEABLE_7F030055_TO_7F030056, holding 2130903125. That is the same id the
     * one-element STYLEABLE_7F030055 holds.
     */
    public static final int STYLEABLE_7F030055_TO_7F030056_INDEX_0 = 0;

    public static final int STYLEABLE_7F030097_TO_7F030352_INDEX_2 = 2;

    public static final int STYLEABLE_7F03004C_TO_7F03029C_INDEX_9 = 9;

    public static final int STYLEABLE_7F030385_TO_7F03039F_INDEX_25 = 25;

    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_34 = 34;

    public static final int STYLEABLE_0101011F_TO_7F030341_INDEX_2 = 2;

    public static final int STYLEABLE_01010034_TO_7F0303CC_INDEX_36 = 36;

    public static final int STYLEABLE_7F030055_TO_7F030056_INDEX_1 = 1;

    public static final int STYLEABLE_7F03004C_TO_7F03029C_INDEX_10 = 10;

    /**
     * Position 35 of STYLEABLE_0101000E_TO_7F03037F, holding 2130903401. Index fields are declared
     * in no set order, so a set's constants are spread through the class, and their order has no
     * effect on any value.
     */
    public static final int STYLEABLE_0101000E_TO_7F03037F_INDEX_35 = 35;

    /**
     * Eight ids in ascending order. The first three are below 0x7F000000 and the rest are above,
     * the same split that every mixed array here shows.
     */
    public static final int[] STYLEABLE_010100D4_TO_7F030372 = new int[] {
        16842964, 16843919, 16844096, 2130903374,
        2130903400, 2130903627, 2130903628, 2130903922};

    public static final int[] STYLEABLE_7F030248_TO_7F030249 = new int[] {
        2130903624, 2130903625};

    public static final int[] STYLEABLE_7F030044_TO_7F030418 = new int[] {
        2130903108, 2130903118, 2130903120, 2130903490,
        2130903681, 2130903772, 2130904088};

    public static final int[] STYLEABLE_7F0301E7 = new int[] {
        2130903527};

    /**
     * Eighteen ids, read through INDEX_0 to INDEX_16. Position 17 (2130903873) has no constant
     * here.
     */
    public static final int[] STYLEABLE_0101011F_TO_7F030341 = new int[] {
        16843039, 16843840, 2130903116, 2130903127,
        2130903128, 2130903129, 2130903130, 2130903131,
        2130903133, 2130903134, 2130903135, 2130903464,
        2130903785, 2130903787, 2130903788, 2130903791,
        2130903870, 2130903873};

    /**
     * Forty-two ids. Inserting or removing an element shifts every later position, so each index
     * constant at or after that point would then read the wrong id.
     */
    public static final int[] STYLEABLE_01010034_TO_7F0303CC = new int[] {
        16842804, 16842901, 16842904, 16842923,
        16843039, 16843087, 16843237, 2130903193,
        2130903194, 2130903197, 2130903198, 2130903200,
        2130903201, 2130903202, 2130903204, 2130903205,
        2130903206, 2130903207, 2130903208, 2130903209,
        2130903210, 2130903215, 2130903216, 2130903217,
        2130903219, 2130903238, 2130903239, 2130903240,
        2130903241, 2130903242, 2130903243, 2130903244,
        2130903386, 2130903480, 2130903496, 2130903500,
        2130903846, 2130903870, 2130903873, 2130903882,
        2130904002, 2130904012};

    public static final int[] STYLEABLE_7F030098_TO_7F030352 = new int[] {
        2130903192, 2130903211, 2130903212, 2130903213,
        2130903867, 2130903889, 2130903890};

    public static final int[] STYLEABLE_7F0300C2_TO_7F0300C5 = new int[] {
        2130903234, 2130903237};

    public static final int[] STYLEABLE_7F0300C3_TO_7F03033C = new int[] {
        2130903235, 2130903673, 2130903868};

    public static final int[] STYLEABLE_7F0300D2_TO_7F0303F6 = new int[] {
        2130903250, 2130903251, 2130903299, 2130903402,
        2130903403, 2130903404, 2130903405, 2130903406,
        2130903407, 2130903408, 2130903411, 2130903458,
        2130903685, 2130903857, 2130903859, 2130903923,
        2130904039, 2130904041, 2130904042, 2130904054};

    public static final int[] STYLEABLE_7F03020A_TO_7F03020B = new int[] {
        2130903562, 2130903563};

    public static final int[] STYLEABLE_7F0300D1_TO_7F03034F = new int[] {
        2130903249, 2130903374, 2130903409, 2130903480,
        2130903882, 2130903887};

    public static final int[] STYLEABLE_7F030055_TO_7F030056 = new int[] {
        2130903125, 2130903126};

    /**
     * Seventeen ids. Positions 13 and 14 hold 2130903870 and 2130903873, which have no constant
     * here, between INDEX_12 and INDEX_15.
     */
    public static final int[] STYLEABLE_0101000E_TO_7F030414 = new int[] {
        16842766, 2130903116, 2130903117, 2130903139,
        2130903374, 2130903386, 2130903417, 2130903418,
        2130903480, 2130903494, 2130903684, 2130903823,
        2130903846, 2130903870, 2130903873, 2130903882,
        2130904084};

    public static final int[] STYLEABLE_7F030055 = new int[] {
        2130903125};

    public static final int[] STYLEABLE_7F0301F5_TO_7F03024F = new int[] {
        2130903541, 2130903631};

    public static final int[] STYLEABLE_01010109_TO_7F0301A3 = new int[] {
        16843017, 16843264, 2130903459};

    public static final int[] STYLEABLE_01010220 = new int[] {
        16843296};

    /**
     * Twenty-one ids. The first four ids above the opening one are also the first four of
     * STYLEABLE_010101B7_TO_7F0301FB.
     */
    public static final int[] STYLEABLE_010100D4_TO_7F030375 = new int[] {
        16842964, 16843191, 16843192, 16843193,
        16843194, 16843237, 2130903116, 2130903117,
        2130903308, 2130903374, 2130903495, 2130903497,
        2130903498, 2130903499, 2130903501, 2130903502,
        2130903846, 2130903870, 2130903873, 2130903924,
        2130903925};

    public static final int[] STYLEABLE_7F030097_TO_7F030352 = new int[] {
        2130903191, 2130903867, 2130903890};

    public static final int[] STYLEABLE_0101020D_TO_7F030434 = new int[] {
        16843277, 2130903334, 2130903336, 2130903337,
        2130903338, 2130903762, 2130903832, 2130904114,
        2130904115, 2130904116};

    public static final int[] STYLEABLE_010101B7_TO_7F0301FB = new int[] {
        16843191, 16843192, 16843193, 16843194,
        2130903525, 2130903534, 2130903535, 2130903542,
        2130903543, 2130903547};

    public static final int[] STYLEABLE_7F030081_TO_7F030415 = new int[] {
        2130903169, 2130904085};

    /**
     * Same two ids, in the same order, as STYLEABLE_7F030081_TO_7F030415. It is a separate array
     * object with its own name.
     */
    public static final int[] STYLEABLE_7F030081_TO_7F030415_SECOND = new int[] {
        2130903169, 2130904085};

    public static final int[] STYLEABLE_7F03033E_TO_7F030341 = new int[] {
        2130903870, 2130903873};

    public static final int[] STYLEABLE_010104B6_TO_7F03024E = new int[] {
        16843958, 16844159, 2130903630};

    public static final int[] STYLEABLE_01010034_TO_7F03024E = new int[] {
        16842804, 16844159, 2130903630};

    public static final int[] STYLEABLE_7F0302CD_TO_7F0303E8 = new int[] {
        2130903757, 2130903929, 2130904040};

    public static final int[] STYLEABLE_7F03004C_TO_7F03029C = new int[] {
        2130903116, 2130903374, 2130903524, 2130903529,
        2130903530, 2130903533, 2130903545, 2130903546,
        2130903547, 2130903553, 2130903708};

    public static final int[] STYLEABLE_7F030279 = new int[] {
        2130903673};

    public static final int[] STYLEABLE_7F03005C = new int[] {
        2130903132};

    /**
     * Ten ids from 2130903303 to 2130903313, with 2130903308 left out, as the INDEX_5 example
     * shows.
     */
    public static final int[] STYLEABLE_7F030107_TO_7F030111 = new int[] {
        2130903303, 2130903304, 2130903305, 2130903306,
        2130903307, 2130903309, 2130903310, 2130903311,
        2130903312, 2130903313};

    public static final int[] STYLEABLE_0101011F_TO_7F03027F = new int[] {
        16843039, 2130903077, 2130903091, 2130903113,
        2130903116, 2130903117, 2130903374, 2130903679};

    /**
     * Twenty-six ids with one gap, at 2130903964. The largest, 2130903967, is 0x7F03039F, matching
     * the name's end.
     */
    public static final int[] STYLEABLE_7F030385_TO_7F03039F = new int[] {
        2130903941, 2130903942, 2130903943, 2130903944,
        2130903945, 2130903946, 2130903947, 2130903948,
        2130903949, 2130903950, 2130903951, 2130903952,
        2130903953, 2130903954, 2130903955, 2130903956,
        2130903957, 2130903958, 2130903959, 2130903960,
        2130903961, 2130903962, 2130903963, 2130903965,
        2130903966, 2130903967};

    public static final int[] STYLEABLE_01010095_TO_7F0303C6 = new int[] {
        16842901, 16842902, 16842903, 16842904,
        16842906, 16842907, 16843105, 16843106,
        16843107, 16843108, 16843692, 16844165,
        2130903447, 2130903456, 2130903972, 2130904006};

    public static final int[] STYLEABLE_7F0303C4 = new int[] {
        2130904004};

    /**
     * The largest set, with 65 ids. Its last, 2130903935, is 0x7F03037F, and every value fits in a
     * Java int, whose maximum is 2147483647.
     */
    public static final int[] STYLEABLE_0101000E_TO_7F03037F = new int[] {
        16842766, 16842906, 16843039, 16843071,
        16843088, 2130903145, 2130903146, 2130903147,
        2130903148, 2130903149, 2130903150, 2130903151,
        2130903152, 2130903153, 2130903154, 2130903155,
        2130903314, 2130903315, 2130903316, 2130903317,
        2130903318, 2130903319, 2130903378, 2130903379,
        2130903380, 2130903381, 2130903382, 2130903383,
        2130903387, 2130903388, 2130903389, 2130903390,
        2130903391, 2130903392, 2130903393, 2130903401,
        2130903475, 2130903476, 2130903477, 2130903478,
        2130903483, 2130903484, 2130903485, 2130903486,
        2130903795, 2130903796, 2130903797, 2130903798,
        2130903799, 2130903810, 2130903811, 2130903812,
        2130903819, 2130903820, 2130903821, 2130903870,
        2130903873, 2130903910, 2130903911, 2130903912,
        2130903913, 2130903914, 2130903933, 2130903934,
        2130903935};

    /**
     * Three ascending ids, 16842804, 2130903384 and 2130903385, reached through INDEX_0 to
     * INDEX_2.
     */
    public static final int[] STYLEABLE_01010034_TO_7F030159 = new int[] {
        16842804, 2130903384, 2130903385};
}
