/*
 * Fixed tables of attribute resource ids are held as int arrays, together with int positions into
 * those arrays, and all of them get their values once, in the static initializer, when the class
 * is first initialized. A caller treats one array as a table and uses a matching _INDEX_ constant
 * to pick an entry. Each position constant is only meaningful with the array whose name comes
 * before _INDEX_, because the same id sits at different positions in different arrays. Every index
 * constant holds exactly the number written after _INDEX_; for example ATTRS_0101000E_63_INDEX_52
 * is set to 0x34, which is 52. No code here writes to any field after the static initializer has
 * run.
 */
package app.res;

/**
 * Styleable attribute tables. Each array holds attribute resource ids and is named after its
 * first attribute id (hex) and its length; the int constants are indices into these arrays.
 */
public final class ResourceIds {

    // attribute indices
    public static final int ATTRS_01010034_42_INDEX_23;
    /**
     * Selects slot 20, the last of the 21 slots of ATTRS_010100D4_21, where the entry is
     * 2130969529. Any value of 21 or more used with that array would throw
     * ArrayIndexOutOfBoundsException on access, so a constant must stay below the length that its
     * array name ends with.
     */
    public static final int ATTRS_010100D4_21_INDEX_20;
    /**
     * Slot 0 of ATTRS_0101000E_63 holds 16842766. That number is 0x01010000 (16842752) plus 0x0E
     * (14), which gives 0x0101000E, the id the array is named after.
     */
    public static final int ATTRS_0101000E_63_INDEX_0;
    /**
     * 0x34 is 52, so this selects 2130969370 in ATTRS_0101000E_63. Counting from slot 0, the table
     * climbs through groups of nearby ids, and slot 52 is the last of the run 2130969368,
     * 2130969369 and 2130969370.
     */
    public static final int ATTRS_0101000E_63_INDEX_52;
    public static final int ATTRS_01010034_42_INDEX_24;
    /**
     * Slot 0 of ATTRS_7F040053_2 holds 2130968659, which is 0x7F040000 (2130968576) plus 0x53
     * (83). The one-element ATTRS_7F040053_1 holds the same id, so ATTRS_7F040053_1_INDEX_0 reads
     * the same value. Only the two-element array has a slot 1.
     */
    public static final int ATTRS_7F040053_2_INDEX_0;
    /**
     * ATTRS_7F0400D6_2 is {2130968790, 2130969115}. Index 0 gives 2130968790, which is 0x7F040000
     * plus 0xD6 (214), and index 1, declared further down, gives 2130969115.
     */
    public static final int ATTRS_7F0400D6_2_INDEX_0;
    public static final int ATTRS_0101000E_63_INDEX_1;
    public static final int ATTRS_0101000E_63_INDEX_55;
    public static final int ATTRS_01010034_42_INDEX_25;
    /**
     * Slot 1 of ATTRS_7F040053_2 holds 2130968660. The same constant used with the one-element
     * ATTRS_7F040053_1 would run past its end and throw ArrayIndexOutOfBoundsException.
     */
    public static final int ATTRS_7F040053_2_INDEX_1;
    /**
     * ATTRS_7F0400B0_3 is {2130968752, 2130969452, 2130969474}, and constants 0, 1 and 2 cover all
     * three slots. The last two ids also sit in ATTRS_7F0400B2_7, but at slots 4 and 6 there, so
     * these positions cannot be reused with that array.
     */
    public static final int ATTRS_7F0400B0_3_INDEX_0;
    public static final int ATTRS_7F0400D6_2_INDEX_1;
    public static final int ATTRS_0101000E_63_INDEX_2;
    public static final int ATTRS_0101000E_63_INDEX_56;
    /**
     * INDEX_0 through INDEX_6 for ATTRS_7F040042_7 cover all seven slots. Those slots hold, in
     * order, 2130968642, 2130968652, 2130968654, 2130969059, 2130969270, 2130969314 and
     * 2130969690. The first is 0x7F040000 plus 0x42 (66).
     */
    public static final int ATTRS_7F040042_7_INDEX_0;
    public static final int ATTRS_01010034_42_INDEX_26;
    public static final int ATTRS_7F0400B0_3_INDEX_1;
    public static final int ATTRS_0101000E_63_INDEX_3;
    public static final int ATTRS_0101000E_63_INDEX_57;
    public static final int ATTRS_7F040042_7_INDEX_1;
    public static final int ATTRS_01010034_42_INDEX_27;
    public static final int ATTRS_7F0400B0_3_INDEX_2;
    /**
     * ATTRS_7F0402DD_1 has one entry, 2130969309 (0x7F040000 plus 0x2DD, which is 733), so 0 is
     * its only valid position.
     */
    public static final int ATTRS_7F0402DD_1_INDEX_0;
    public static final int ATTRS_0101000E_63_INDEX_4;
    public static final int ATTRS_0101000E_63_INDEX_58;
    public static final int ATTRS_7F040042_7_INDEX_2;
    public static final int ATTRS_01010034_42_INDEX_28;
    public static final int ATTRS_7F040053_1_INDEX_0;
    public static final int ATTRS_0101000E_63_INDEX_5;
    public static final int ATTRS_0101000E_63_INDEX_59;
    public static final int ATTRS_7F040042_7_INDEX_3;
    public static final int ATTRS_01010034_42_INDEX_29;
    /**
     * Slot 1 of ATTRS_0101020D_10 holds 2130968897. This array's constants are 1 to 4 and 6 to 9.
     * For example, INDEX_6 reads 2130969381, while slot 5 (2130969313) and slot 0 (16843277) are
     * not named by any constant in this class.
     */
    public static final int ATTRS_0101020D_10_INDEX_1;
    public static final int ATTRS_0101000E_63_INDEX_6;
    public static final int ATTRS_0101000E_63_INDEX_60;
    public static final int ATTRS_7F040042_7_INDEX_4;
    public static final int ATTRS_01010034_42_INDEX_30;
    /**
     * ATTRS_7F040212_2 is {2130969106, 2130969205}. This index selects the first entry, which is
     * 0x7F040000 plus 0x212 (530).
     */
    public static final int ATTRS_7F040212_2_INDEX_0;
    public static final int ATTRS_0101020D_10_INDEX_2;
    public static final int ATTRS_0101000E_63_INDEX_7;
    public static final int ATTRS_0101000E_63_INDEX_61;
    public static final int ATTRS_7F040042_7_INDEX_5;
    public static final int ATTRS_01010034_42_INDEX_31;
    public static final int ATTRS_7F040212_2_INDEX_1;
    public static final int ATTRS_0101020D_10_INDEX_3;
    public static final int ATTRS_0101000E_63_INDEX_8;
    public static final int ATTRS_0101000E_63_INDEX_62;
    public static final int ATTRS_7F040042_7_INDEX_6;
    public static final int ATTRS_01010034_42_INDEX_32;
    public static final int ATTRS_0101020D_10_INDEX_4;
    /**
     * There is one constant for each of the 26 slots of ATTRS_7F0403C8_26, INDEX_0 to INDEX_25.
     * The entries rise by one from 2130969544 at slot 0 to 2130969565 at slot 21, then jump to
     * 2130969567, 2130969569, 2130969570 and 2130969572. So INDEX_22 gives 2130969567 and INDEX_25
     * gives 2130969572, and an entry cannot be worked out as the first id plus the index.
     */
    public static final int ATTRS_7F0403C8_26_INDEX_0;
    public static final int ATTRS_0101000E_63_INDEX_9;
    public static final int ATTRS_01010034_42_INDEX_33;
    public static final int ATTRS_0101020D_10_INDEX_6;
    public static final int ATTRS_7F0403C8_26_INDEX_1;
    public static final int ATTRS_0101000E_63_INDEX_10;
    /**
     * ATTRS_01010034_3_7F040181 is {16842804, 2130968960, 2130968961}. Its trailing name part is
     * the hex of its last entry: 2130968961 is 0x7F040000 plus 0x181 (385). INDEX_2, further down,
     * therefore reads the id that the name ends with.
     */
    public static final int ATTRS_01010034_3_7F040181_INDEX_0;
    public static final int ATTRS_01010034_42_INDEX_34;
    public static final int ATTRS_0101020D_10_INDEX_7;
    public static final int ATTRS_7F0403C8_26_INDEX_2;
    public static final int ATTRS_0101000E_63_INDEX_11;
    public static final int ATTRS_01010034_3_7F040181_INDEX_1;
    public static final int ATTRS_01010034_42_INDEX_35;
    /**
     * ATTRS_01010109_3 is {16843017, 16843264, 2130969030}, and constants 0 to 2 cover all of it.
     * Slot 0 is 16842752 plus 0x109 (265).
     */
    public static final int ATTRS_01010109_3_INDEX_0;
    public static final int ATTRS_0101020D_10_INDEX_8;
    public static final int ATTRS_7F0403C8_26_INDEX_3;
    public static final int ATTRS_0101000E_63_INDEX_12;
    public static final int ATTRS_01010034_3_7F040181_INDEX_2;
    public static final int ATTRS_01010034_42_INDEX_36;
    public static final int ATTRS_01010109_3_INDEX_1;
    public static final int ATTRS_0101020D_10_INDEX_9;
    public static final int ATTRS_7F0403C8_26_INDEX_4;
    public static final int ATTRS_0101000E_63_INDEX_13;
    /**
     * In ATTRS_01010440_13, INDEX_11 gives 2130969454 and the unnamed slot 12 gives 2130969457.
     * That same pair sits at slots 53 and 54 of ATTRS_0101000E_63, at slots 37 and 38 of
     * ATTRS_01010034_42, and at slots 0 and 1 of ATTRS_7F04036E_2. This is why a position is only
     * correct for its own array.
     */
    public static final int ATTRS_01010440_13_INDEX_0;
    public static final int ATTRS_01010034_42_INDEX_37;
    public static final int ATTRS_01010109_3_INDEX_2;
    public static final int ATTRS_7F0403C8_26_INDEX_5;
    public static final int ATTRS_0101000E_63_INDEX_14;
    public static final int ATTRS_01010440_13_INDEX_1;
    public static final int ATTRS_01010034_42_INDEX_39;
    /**
     * Constants INDEX_0 to INDEX_9 cover all ten slots of ATTRS_010101B7_10. Its first four ids,
     * 16843191 to 16843194, are also slots 1 to 4 of ATTRS_010100D4_21, so
     * ATTRS_010101B7_10_INDEX_0 and ATTRS_010100D4_21_INDEX_1 name the same id through different
     * positions.
     */
    public static final int ATTRS_010101B7_10_INDEX_0;
    public static final int ATTRS_7F0403C8_26_INDEX_6;
    public static final int ATTRS_0101000E_63_INDEX_15;
    public static final int ATTRS_01010440_13_INDEX_2;
    public static final int ATTRS_01010034_42_INDEX_40;
    public static final int ATTRS_010101B7_10_INDEX_1;
    public static final int ATTRS_7F0403C8_26_INDEX_7;
    public static final int ATTRS_0101000E_63_INDEX_16;
    public static final int ATTRS_01010440_13_INDEX_3;
    public static final int ATTRS_01010034_42_INDEX_41;
    public static final int ATTRS_010101B7_10_INDEX_2;
    public static final int ATTRS_7F0403C8_26_INDEX_8;
    public static final int ATTRS_0101000E_63_INDEX_17;
    public static final int ATTRS_01010440_13_INDEX_4;
    public static final int ATTRS_010101B7_10_INDEX_3;
    public static final int ATTRS_7F0403C8_26_INDEX_9;
    public static final int ATTRS_0101000E_63_INDEX_18;
    public static final int ATTRS_01010440_13_INDEX_5;
    /**
     * ATTRS_7F0400B2_7 is {2130968754, 2130968774, 2130968775, 2130968776, 2130969452, 2130969473,
     * 2130969474}, and INDEX_0 to INDEX_6 name every slot. The first entry is 0x7F040000 plus 0xB2
     * (178).
     */
    public static final int ATTRS_7F0400B2_7_INDEX_0;
    public static final int ATTRS_010101B7_10_INDEX_4;
    public static final int ATTRS_7F0403C8_26_INDEX_10;
    public static final int ATTRS_0101000E_63_INDEX_19;
    public static final int ATTRS_01010440_13_INDEX_6;
    public static final int ATTRS_7F0400B2_7_INDEX_1;
    public static final int ATTRS_010101B7_10_INDEX_5;
    public static final int ATTRS_7F0403C8_26_INDEX_11;
    public static final int ATTRS_0101000E_63_INDEX_20;
    public static final int ATTRS_01010440_13_INDEX_7;
    public static final int ATTRS_7F0400B2_7_INDEX_2;
    public static final int ATTRS_010101B7_10_INDEX_6;
    /**
     * ATTRS_7F0402AD_1 holds only 2130969261. The same id is slot 1 of ATTRS_7F0400D5_3, so
     * reading it from that array takes ATTRS_7F0400D5_3_INDEX_1, not this 0.
     */
    public static final int ATTRS_7F0402AD_1_INDEX_0;
    public static final int ATTRS_7F0403C8_26_INDEX_12;
    public static final int ATTRS_0101000E_63_INDEX_21;
    public static final int ATTRS_01010440_13_INDEX_8;
    public static final int ATTRS_7F0400B2_7_INDEX_3;
    public static final int ATTRS_010101B7_10_INDEX_7;
    public static final int ATTRS_7F0403C8_26_INDEX_13;
    public static final int ATTRS_0101000E_63_INDEX_22;
    public static final int ATTRS_01010440_13_INDEX_9;
    public static final int ATTRS_7F0400B2_7_INDEX_4;
    public static final int ATTRS_010101B7_10_INDEX_8;
    public static final int ATTRS_7F0403C8_26_INDEX_14;
    public static final int ATTRS_0101000E_63_INDEX_23;
    public static final int ATTRS_01010440_13_INDEX_10;
    public static final int ATTRS_7F0400B2_7_INDEX_5;
    public static final int ATTRS_010101B7_10_INDEX_9;
    public static final int ATTRS_7F0403C8_26_INDEX_15;
    public static final int ATTRS_0101000E_63_INDEX_24;
    public static final int ATTRS_01010440_13_INDEX_11;
    public static final int ATTRS_7F0400B2_7_INDEX_6;
    public static final int ATTRS_7F0403C8_26_INDEX_16;
    public static final int ATTRS_0101000E_63_INDEX_25;
    /**
     * ATTRS_010101E5_12 has constants 0 to 6, 10 and 11. INDEX_10 and INDEX_11 read 2130969527 and
     * 2130969529, the same pair that ATTRS_010100D4_21 keeps at INDEX_19 and INDEX_20.
     */
    public static final int ATTRS_010101E5_12_INDEX_0;
    public static final int ATTRS_7F0403C8_26_INDEX_17;
    public static final int ATTRS_0101000E_63_INDEX_26;
    public static final int ATTRS_010101E5_12_INDEX_1;
    /**
     * ATTRS_7F04005A_1 holds the single id 2130968666, which is 0x7F040000 plus 0x5A (90).
     */
    public static final int ATTRS_7F04005A_1_INDEX_0;
    public static final int ATTRS_7F0403C8_26_INDEX_18;
    public static final int ATTRS_0101000E_63_INDEX_27;
    /**
     * This is the only position constant for the 13-element ATTRS_0101013F_13. Slot 3 there holds
     * 2130968740, after 16843071, 16843072 and 2130968739.
     */
    public static final int ATTRS_0101013F_13_INDEX_3;
    /**
     * ATTRS_7F0400D4_2 is {2130968788, 2130968791}. Indices 0 and 1 select these two ids; they are
     * three apart, not consecutive.
     */
    public static final int ATTRS_7F0400D4_2_INDEX_0;
    public static final int ATTRS_010101E5_12_INDEX_2;
    public static final int ATTRS_7F0403C8_26_INDEX_19;
    public static final int ATTRS_0101000E_63_INDEX_28;
    public static final int ATTRS_7F0400D4_2_INDEX_1;
    public static final int ATTRS_010101E5_12_INDEX_3;
    public static final int ATTRS_7F0403C8_26_INDEX_20;
    public static final int ATTRS_0101000E_63_INDEX_29;
    /**
     * Slot 0 of ATTRS_01010034_42 holds 16842804 (16842752 plus 0x34). ATTRS_01010034_21,
     * ATTRS_01010034_7_01010393, ATTRS_01010034_7_7F04004A and both three-element 01010034 arrays
     * also start with that id, so an index-0 read gives the same value from any of them. Later
     * slots differ between them.
     */
    public static final int ATTRS_01010034_42_INDEX_0;
    public static final int ATTRS_010101E5_12_INDEX_4;
    /**
     * INDEX_0 to INDEX_9 cover all ten slots of ATTRS_7F040122_10. Its ids run 2130968866 to
     * 2130968870, skip 2130968871, then run 2130968872 to 2130968876. So INDEX_5 reads 2130968872,
     * not 2130968871.
     */
    public static final int ATTRS_7F040122_10_INDEX_0;
    public static final int ATTRS_7F0403C8_26_INDEX_21;
    public static final int ATTRS_0101000E_63_INDEX_30;
    public static final int ATTRS_01010034_42_INDEX_1;
    /**
     * ATTRS_7F0400D5_3 is {2130968789, 2130969261, 2130969453}, fully covered by INDEX_0 to
     * INDEX_2. Slot 0 is 0x7F040000 plus 0xD5 (213).
     */
    public static final int ATTRS_7F0400D5_3_INDEX_0;
    public static final int ATTRS_010101E5_12_INDEX_5;
    public static final int ATTRS_7F040122_10_INDEX_1;
    public static final int ATTRS_7F0403C8_26_INDEX_22;
    public static final int ATTRS_0101000E_63_INDEX_31;
    public static final int ATTRS_01010034_42_INDEX_3;
    public static final int ATTRS_7F0400D5_3_INDEX_1;
    /**
     * ATTRS_01010220_1 holds only 16843296 (16842752 plus 0x220, which is 544). The same id is
     * slot 2 of ATTRS_010100DA_17.
     */
    public static final int ATTRS_01010220_1_INDEX_0;
    public static final int ATTRS_010101E5_12_INDEX_6;
    public static final int ATTRS_7F040122_10_INDEX_2;
    public static final int ATTRS_7F0403C8_26_INDEX_23;
    public static final int ATTRS_0101000E_63_INDEX_32;
    public static final int ATTRS_01010034_42_INDEX_4;
    public static final int ATTRS_7F0400D5_3_INDEX_2;
    public static final int ATTRS_010101E5_12_INDEX_10;
    public static final int ATTRS_7F040122_10_INDEX_3;
    public static final int ATTRS_7F0403C8_26_INDEX_24;
    public static final int ATTRS_0101000E_63_INDEX_33;
    public static final int ATTRS_01010034_42_INDEX_5;
    /**
     * Slot 0 of ATTRS_010100D4_21 holds 16842964. ATTRS_010100D4_8, ATTRS_010100D4_23 and
     * ATTRS_010100D4_3 begin with the same id. Slot 1 already differs: it is 16843191 here,
     * 16843919 in the 8-element array, 16842973 in the 23-element one and 2130968650 in the
     * 3-element one.
     */
    public static final int ATTRS_010100D4_21_INDEX_0;
    public static final int ATTRS_010101E5_12_INDEX_11;
    public static final int ATTRS_7F040122_10_INDEX_4;
    public static final int ATTRS_7F0403C8_26_INDEX_25;
    public static final int ATTRS_0101000E_63_INDEX_34;
    public static final int ATTRS_01010034_42_INDEX_6;
    public static final int ATTRS_010100D4_21_INDEX_1;
    public static final int ATTRS_7F040122_10_INDEX_5;
    public static final int ATTRS_0101000E_63_INDEX_35;
    public static final int ATTRS_01010034_42_INDEX_7;
    public static final int ATTRS_010100D4_21_INDEX_2;
    /**
     * ATTRS_7F040088_2 and ATTRS_7F040088_2_COPY both hold {2130968712, 2130969687}, and each has
     * its own pair of position constants with equal values. The second id, 2130969687, is also the
     * only entry of ATTRS_7F040457_1.
     */
    public static final int ATTRS_7F040088_2_INDEX_0;
    public static final int ATTRS_7F040122_10_INDEX_6;
    /**
     * ATTRS_01010095_16 has constants 0 to 10, 12 and 14. So INDEX_12 reads 2130969020 and
     * INDEX_14 reads 2130969577, while slot 11 (16844165), slot 13 and slot 15 are not named.
     */
    public static final int ATTRS_01010095_16_INDEX_0;
    public static final int ATTRS_0101000E_63_INDEX_36;
    /**
     * INDEX_0 to INDEX_7 cover all eight slots of ATTRS_010100D4_8. Slots 0 to 2 are below
     * 0x7F000000 and slots 3 to 7 are at or above it, ending at 2130969525.
     */
    public static final int ATTRS_010100D4_8_INDEX_0;
    public static final int ATTRS_01010034_42_INDEX_8;
    public static final int ATTRS_010100D4_21_INDEX_3;
    public static final int ATTRS_7F040088_2_INDEX_1;
    public static final int ATTRS_7F040122_10_INDEX_7;
    public static final int ATTRS_01010095_16_INDEX_1;
    public static final int ATTRS_0101000E_63_INDEX_37;
    public static final int ATTRS_010100D4_8_INDEX_1;
    public static final int ATTRS_01010034_42_INDEX_9;
    public static final int ATTRS_010100D4_21_INDEX_4;
    public static final int ATTRS_7F040122_10_INDEX_8;
    public static final int ATTRS_01010095_16_INDEX_2;
    public static final int ATTRS_0101000E_63_INDEX_38;
    public static final int ATTRS_010100D4_8_INDEX_2;
    public static final int ATTRS_01010034_42_INDEX_10;
    public static final int ATTRS_010100D4_21_INDEX_5;
    /**
     * This constant and ATTRS_7F040088_2_COPY_INDEX_1 mirror the constants of ATTRS_7F040088_2.
     * The two arrays hold equal values but are separate objects, so == between them is false while
     * java.util.Arrays.equals is true.
     */
    public static final int ATTRS_7F040088_2_COPY_INDEX_0;
    public static final int ATTRS_7F040122_10_INDEX_9;
    public static final int ATTRS_01010095_16_INDEX_3;
    public static final int ATTRS_0101000E_63_INDEX_39;
    public static final int ATTRS_010100D4_8_INDEX_3;
    public static final int ATTRS_01010034_42_INDEX_11;
    public static final int ATTRS_010100D4_21_INDEX_6;
    public static final int ATTRS_7F040088_2_COPY_INDEX_1;
    public static final int ATTRS_01010095_16_INDEX_4;
    public static final int ATTRS_0101000E_63_INDEX_40;
    public static final int ATTRS_010100D4_8_INDEX_4;
    public static final int ATTRS_01010034_42_INDEX_12;
    public static final int ATTRS_010100D4_21_INDEX_7;
    public static final int ATTRS_01010095_16_INDEX_5;
    public static final int ATTRS_0101000E_63_INDEX_41;
    public static final int ATTRS_010100D4_8_INDEX_5;
    public static final int ATTRS_01010034_42_INDEX_13;
    public static final int ATTRS_010100D4_21_INDEX_8;
    /**
     * ATTRS_7F04036E_2 is {2130969454, 2130969457}; its first entry is 0x7F040000 plus 0x36E
     * (878). Here the pair sits at slots 0 and 1, while most larger tables keep it deeper inside.
     */
    public static final int ATTRS_7F04036E_2_INDEX_0;
    public static final int ATTRS_01010095_16_INDEX_6;
    public static final int ATTRS_0101000E_63_INDEX_42;
    public static final int ATTRS_010100D4_8_INDEX_6;
    public static final int ATTRS_01010034_42_INDEX_14;
    public static final int ATTRS_010100D4_21_INDEX_9;
    public static final int ATTRS_7F04036E_2_INDEX_1;
    public static final int ATTRS_01010095_16_INDEX_7;
    public static final int ATTRS_0101000E_63_INDEX_43;
    public static final int ATTRS_010100D4_8_INDEX_7;
    public static final int ATTRS_01010034_42_INDEX_15;
    public static final int ATTRS_010100D4_21_INDEX_10;
    /**
     * INDEX_0 to INDEX_7 name every slot of ATTRS_0101011F_8. Slot 0 is 16843039 (16842752 plus
     * 0x11F, which is 287) and slot 7 is 2130969268.
     */
    public static final int ATTRS_0101011F_8_INDEX_0;
    public static final int ATTRS_01010095_16_INDEX_8;
    public static final int ATTRS_0101000E_63_INDEX_44;
    public static final int ATTRS_01010034_42_INDEX_16;
    public static final int ATTRS_010100D4_21_INDEX_11;
    /**
     * ATTRS_010104B6_3 is {16843958, 16844159, 2130969204} and ATTRS_01010034_3_7F040274 is
     * {16842804, 16844159, 2130969204}. Their INDEX_1 and INDEX_2 constants read the same ids, but
     * INDEX_0 reads different ones.
     */
    public static final int ATTRS_010104B6_3_INDEX_0;
    public static final int ATTRS_0101011F_8_INDEX_1;
    public static final int ATTRS_01010095_16_INDEX_9;
    public static final int ATTRS_0101000E_63_INDEX_45;
    public static final int ATTRS_01010034_42_INDEX_17;
    public static final int ATTRS_010100D4_21_INDEX_12;
    public static final int ATTRS_010104B6_3_INDEX_1;
    public static final int ATTRS_0101011F_8_INDEX_2;
    public static final int ATTRS_01010095_16_INDEX_10;
    public static final int ATTRS_0101000E_63_INDEX_46;
    /**
     * ATTRS_7F04026D_2 is {2130969197, 2130969198}, two consecutive ids starting at 0x7F040000
     * plus 0x26D (621).
     */
    public static final int ATTRS_7F04026D_2_INDEX_0;
    public static final int ATTRS_01010034_42_INDEX_18;
    /**
     * ATTRS_7F0400E2_6 has constants 0, 2, 3, 4 and 5. INDEX_2 reads 2130968980 and INDEX_5 reads
     * 2130969471, while slot 1 (2130968946) has no named position here.
     */
    public static final int ATTRS_7F0400E2_6_INDEX_0;
    public static final int ATTRS_010100D4_21_INDEX_13;
    public static final int ATTRS_010104B6_3_INDEX_2;
    public static final int ATTRS_0101011F_8_INDEX_3;
    public static final int ATTRS_01010095_16_INDEX_12;
    public static final int ATTRS_0101000E_63_INDEX_47;
    public static final int ATTRS_7F04026D_2_INDEX_1;
    public static final int ATTRS_01010034_42_INDEX_19;
    public static final int ATTRS_7F0400E2_6_INDEX_2;
    public static final int ATTRS_010100D4_21_INDEX_14;
    public static final int ATTRS_0101011F_8_INDEX_4;
    public static final int ATTRS_01010095_16_INDEX_14;
    public static final int ATTRS_0101000E_63_INDEX_48;
    public static final int ATTRS_01010034_42_INDEX_20;
    public static final int ATTRS_7F0400E2_6_INDEX_3;
    public static final int ATTRS_010100D4_21_INDEX_15;
    /**
     * The trailing part of the name ATTRS_01010034_3_7F040274 is the hex of its last entry:
     * 2130969204 is 0x7F040000 plus 0x274 (628). That suffix tells this array apart from the other
     * three-element table that starts with 16842804.
     */
    public static final int ATTRS_01010034_3_7F040274_INDEX_0;
    public static final int ATTRS_0101011F_8_INDEX_5;
    public static final int ATTRS_0101000E_63_INDEX_49;
    public static final int ATTRS_01010034_42_INDEX_21;
    public static final int ATTRS_7F0400E2_6_INDEX_4;
    public static final int ATTRS_010100D4_21_INDEX_16;
    public static final int ATTRS_01010034_3_7F040274_INDEX_1;
    public static final int ATTRS_0101011F_8_INDEX_6;
    /**
     * ATTRS_7F040404_1 holds one id, 2130969604, which is 0x7F040000 plus 0x404 (1028).
     */
    public static final int ATTRS_7F040404_1_INDEX_0;
    public static final int ATTRS_0101000E_63_INDEX_50;
    public static final int ATTRS_01010034_42_INDEX_22;
    public static final int ATTRS_7F0400E2_6_INDEX_5;
    public static final int ATTRS_010100D4_21_INDEX_19;
    public static final int ATTRS_01010034_3_7F040274_INDEX_2;
    public static final int ATTRS_0101011F_8_INDEX_7;
    /**
     * 0x33 is 51, so this reads 2130969369 from ATTRS_0101000E_63. That is the middle of the run
     * 2130969368 to 2130969370 held at slots 50 to 52.
     */
    public static final int ATTRS_0101000E_63_INDEX_51;

    // attribute arrays
    public static final int[] ATTRS_7F040041_29;
    /**
     * A one-element table holding 16842931 (16842752 plus 0xB3, which is 179). ATTRS_010100B3_7
     * and ATTRS_010100B3_4 start with the same id.
     */
    public static final int[] ATTRS_010100B3_1;
    public static final int[] ATTRS_0101013F_1;
    /**
     * A zero-length table, so a loop over it runs no times and any indexed read throws
     * ArrayIndexOutOfBoundsException. No _INDEX_ constant here refers to it.
     */
    public static final int[] EMPTY_ATTRS;
    public static final int[] ATTRS_7F040041_6;
    public static final int[] ATTRS_7F04018A_2;
    public static final int[] ATTRS_010100F2_8;
    public static final int[] ATTRS_0101011C_6;
    /**
     * With two arrays sharing a first id and a length, the name also carries the hex of the last
     * entry: 16843161 is 16842752 plus 0x199 (409). That is how this array differs in name from
     * ATTRS_010100D0_2_7F04010E.
     */
    public static final int[] ATTRS_010100D0_2_01010199;
    public static final int[] ATTRS_01010199_4;
    public static final int[] ATTRS_010100D4_8;
    public static final int[] ATTRS_7F0403AE_4;
    public static final int[] ATTRS_7F04026D_2;
    public static final int[] ATTRS_01010119_4;
    public static final int[] ATTRS_01010142_4;
    public static final int[] ATTRS_01010034_7_01010393;
    public static final int[] ATTRS_01010034_21;
    /**
     * At 125 entries this is the longest table here. Only its first two ids, 16842839 and
     * 16842926, are below 0x7F000000, and slot 2 holds exactly 2130968576.
     */
    public static final int[] ATTRS_01010057_125;
    public static final int[] ATTRS_7F040042_7;
    public static final int[] ATTRS_01010139_9;
    public static final int[] ATTRS_7F04004A_11;
    public static final int[] ATTRS_7F04004A_12;
    public static final int[] ATTRS_01010440_13;
    public static final int[] ATTRS_7F040029_1;
    public static final int[] ATTRS_0101013F_13;
    public static final int[] ATTRS_01010034_42;
    public static final int[] ATTRS_7F0400B2_7;
    public static final int[] ATTRS_7F0401F4_3;
    public static final int[] ATTRS_7F0400D4_2;
    public static final int[] ATTRS_7F0400D5_3;
    public static final int[] ATTRS_7F0400E3_17;
    public static final int[] ATTRS_7F04022D_2;
    public static final int[] ATTRS_010101A5_3;
    public static final int[] ATTRS_01010107_4;
    public static final int[] ATTRS_010100C4_109;
    public static final int[] ATTRS_010100C4_90;
    public static final int[] ATTRS_7F04010F_2;
    /**
     * Shares most ids with ATTRS_010100C4_109 but not their positions. Both agree up to slot 12.
     * Slot 13 is 16843189 here but 16843551 there, so a position worked out for one of the two
     * would read the wrong id in the other.
     */
    public static final int[] ATTRS_010100C4_111;
    public static final int[] ATTRS_7F04021C_2;
    public static final int[] ATTRS_010100B3_7;
    public static final int[] ATTRS_7F040039_9;
    public static final int[] ATTRS_7F040034_8;
    public static final int[] ATTRS_7F0400E2_6;
    public static final int[] ATTRS_7F040053_2;
    public static final int[] ATTRS_0101000E_17;
    public static final int[] ATTRS_7F040053_1;
    public static final int[] ATTRS_7F040212_2;
    public static final int[] ATTRS_7F0401BD_6;
    public static final int[] ATTRS_01010532_10;
    public static final int[] ATTRS_01010109_3;
    public static final int[] ATTRS_0101019D_12;
    public static final int[] ATTRS_010101A5_2;
    public static final int[] ATTRS_7F04002C_9;
    public static final int[] ATTRS_7F0402ED_3;
    public static final int[] ATTRS_0101031F_18;
    /**
     * This array and ATTRS_0101031F_20_7F040463 agree on slots 0 to 15. Their last four slots are
     * shifted by one id: 2130969697 sits at slot 16 here but at slot 17 there. The trailing hex in
     * each name is the last entry, 0x464 or 0x463 past 0x7F040000.
     */
    public static final int[] ATTRS_0101031F_20_7F040464;
    public static final int[] ATTRS_7F040136_12;
    public static final int[] ATTRS_0101031F_20_7F040463;
    public static final int[] ATTRS_7F0401C7_10;
    public static final int[] ATTRS_010100C4_67;
    public static final int[] ATTRS_010100AF_9;
    public static final int[] ATTRS_010100B3_4;
    public static final int[] ATTRS_7F0401F1_2;
    public static final int[] ATTRS_010102AC_2;
    public static final int[] ATTRS_7F040043_4;
    public static final int[] ATTRS_7F040296_5;
    public static final int[] ATTRS_01010220_1;
    public static final int[] ATTRS_010100D4_21;
    public static final int[] ATTRS_7F0400B0_3;
    public static final int[] ATTRS_0101020D_10;
    public static final int[] ATTRS_010101B7_10;
    public static final int[] ATTRS_010101E5_12;
    public static final int[] ATTRS_7F040088_2;
    /**
     * Holds the same values as ATTRS_7F040088_2 in a separate array object. Anything that looks a
     * table up by reference therefore sees two different tables.
     */
    public static final int[] ATTRS_7F040088_2_COPY;
    public static final int[] ATTRS_7F04036E_2;
    public static final int[] ATTRS_010104B6_3;
    public static final int[] ATTRS_01010034_3_7F040274;
    public static final int[] ATTRS_7F0400D6_2;
    public static final int[] ATTRS_7F0402DD_1;
    public static final int[] ATTRS_0101000E_6;
    public static final int[] ATTRS_01010002_23;
    public static final int[] ATTRS_010100AE_9;
    public static final int[] ATTRS_7F0402C5_6;
    public static final int[] ATTRS_7F04002E_6;
    public static final int[] ATTRS_7F0402E5_2;
    public static final int[] ATTRS_7F040032_6;
    public static final int[] ATTRS_7F040145_2;
    public static final int[] ATTRS_7F0403E6_3;
    public static final int[] ATTRS_010100D4_23;
    public static final int[] ATTRS_7F0400D3_2;
    public static final int[] ATTRS_7F040159_12;
    public static final int[] ATTRS_01010176_3;
    public static final int[] ATTRS_7F0403AD_1;
    public static final int[] ATTRS_010100DC_5;
    public static final int[] ATTRS_7F0402AD_1;
    public static final int[] ATTRS_7F0402C1_2;
    public static final int[] ATTRS_7F0402EC_2;
    public static final int[] ATTRS_010100C4_12;
    public static final int[] ATTRS_7F0401FC_1;
    public static final int[] ATTRS_7F04005A_1;
    public static final int[] ATTRS_010100DA_17;
    public static final int[] ATTRS_7F040122_10;
    public static final int[] ATTRS_7F040117_11;
    public static final int[] ATTRS_0101000E_22;
    public static final int[] ATTRS_7F040385_3;
    public static final int[] ATTRS_0101011F_8;
    public static final int[] ATTRS_010100B2_5;
    public static final int[] ATTRS_010100D0_2_7F04010E;
    /**
     * Same six ids as ATTRS_0101011C_6, from 16843036 to 16843533, in the same order, but in its
     * own array object.
     */
    public static final int[] ATTRS_0101011C_6_COPY;
    public static final int[] ATTRS_01010199_1;
    public static final int[] ATTRS_7F040147_1;
    public static final int[] ATTRS_01010124_14;
    public static final int[] ATTRS_7F040457_1;
    public static final int[] ATTRS_01010002_3;
    public static final int[] ATTRS_7F0403C8_26;
    public static final int[] ATTRS_01010095_16;
    public static final int[] ATTRS_7F040404_1;
    /**
     * The longest table here that has position constants. It has 63 entries, and its constants run
     * from INDEX_0 up to INDEX_62.
     */
    public static final int[] ATTRS_0101000E_63;
    public static final int[] ATTRS_01010034_3_7F040181;
    public static final int[] ATTRS_010100AF_30;
    public static final int[] ATTRS_01010034_7_7F04004A;
    public static final int[] ATTRS_01010320_11;
    public static final int[] ATTRS_010100D0_11;
    public static final int[] ATTRS_7F04010E_5;
    public static final int[] ATTRS_01010000_5;
    public static final int[] ATTRS_010100D4_3;
    public static final int[] ATTRS_010100C4_1;
    public static final int[] ATTRS_010100D0_3;

    static {
        // Each field is a blank final given its value in this block, so none of them is a
        // compile-time constant. They cannot be used as switch case labels, and other classes read
        // them at run time instead of inlining them. No assignment reads another field, so the
        // order of the lines in this block does not change any value.
        ATTRS_01010034_42_INDEX_23 = 0x00000017;
        ATTRS_010100D4_21_INDEX_20 = 0x00000014;
        // 0 reads slot 0, the first entry. Every other index assignment writes, in hex, the same
        // number its name ends with; for example 0x37 is 55 for ATTRS_0101000E_63_INDEX_55 on the
        // line below.
        ATTRS_0101000E_63_INDEX_0 = 0x00000000;
        ATTRS_0101000E_63_INDEX_52 = 0x00000034;
        ATTRS_01010034_42_INDEX_24 = 0x00000018;
        ATTRS_7F040053_2_INDEX_0 = 0x00000000;
        ATTRS_7F0400D6_2_INDEX_0 = 0x00000000;
        ATTRS_0101000E_63_INDEX_1 = 0x00000001;
        ATTRS_0101000E_63_INDEX_55 = 0x00000037;
        ATTRS_01010034_42_INDEX_25 = 0x00000019;
        ATTRS_7F040053_2_INDEX_1 = 0x00000001;
        ATTRS_7F0400B0_3_INDEX_0 = 0x00000000;
        ATTRS_7F0400D6_2_INDEX_1 = 0x00000001;
        ATTRS_0101000E_63_INDEX_2 = 0x00000002;
        ATTRS_0101000E_63_INDEX_56 = 0x00000038;
        ATTRS_7F040042_7_INDEX_0 = 0x00000000;
        ATTRS_01010034_42_INDEX_26 = 0x0000001a;
        ATTRS_7F0400B0_3_INDEX_1 = 0x00000001;
        ATTRS_0101000E_63_INDEX_3 = 0x00000003;
        ATTRS_0101000E_63_INDEX_57 = 0x00000039;
        ATTRS_7F040042_7_INDEX_1 = 0x00000001;
        ATTRS_01010034_42_INDEX_27 = 0x0000001b;
        ATTRS_7F0400B0_3_INDEX_2 = 0x00000002;
        ATTRS_7F0402DD_1_INDEX_0 = 0x00000000;
        ATTRS_0101000E_63_INDEX_4 = 0x00000004;
        ATTRS_0101000E_63_INDEX_58 = 0x0000003a;
        ATTRS_7F040042_7_INDEX_2 = 0x00000002;
        ATTRS_01010034_42_INDEX_28 = 0x0000001c;
        ATTRS_7F040053_1_INDEX_0 = 0x00000000;
        ATTRS_0101000E_63_INDEX_5 = 0x00000005;
        ATTRS_0101000E_63_INDEX_59 = 0x0000003b;
        ATTRS_7F040042_7_INDEX_3 = 0x00000003;
        ATTRS_01010034_42_INDEX_29 = 0x0000001d;
        ATTRS_0101020D_10_INDEX_1 = 0x00000001;
        ATTRS_0101000E_63_INDEX_6 = 0x00000006;
        ATTRS_0101000E_63_INDEX_60 = 0x0000003c;
        ATTRS_7F040042_7_INDEX_4 = 0x00000004;
        ATTRS_01010034_42_INDEX_30 = 0x0000001e;
        ATTRS_7F040212_2_INDEX_0 = 0x00000000;
        ATTRS_0101020D_10_INDEX_2 = 0x00000002;
        ATTRS_0101000E_63_INDEX_7 = 0x00000007;
        ATTRS_0101000E_63_INDEX_61 = 0x0000003d;
        ATTRS_7F040042_7_INDEX_5 = 0x00000005;
        ATTRS_01010034_42_INDEX_31 = 0x0000001f;
        ATTRS_7F040212_2_INDEX_1 = 0x00000001;
        ATTRS_0101020D_10_INDEX_3 = 0x00000003;
        ATTRS_0101000E_63_INDEX_8 = 0x00000008;
        ATTRS_0101000E_63_INDEX_62 = 0x0000003e;
        ATTRS_7F040042_7_INDEX_6 = 0x00000006;
        ATTRS_01010034_42_INDEX_32 = 0x00000020;
        ATTRS_0101020D_10_INDEX_4 = 0x00000004;
        ATTRS_7F0403C8_26_INDEX_0 = 0x00000000;
        ATTRS_0101000E_63_INDEX_9 = 0x00000009;
        ATTRS_01010034_42_INDEX_33 = 0x00000021;
        ATTRS_0101020D_10_INDEX_6 = 0x00000006;
        ATTRS_7F0403C8_26_INDEX_1 = 0x00000001;
        ATTRS_0101000E_63_INDEX_10 = 0x0000000a;
        ATTRS_01010034_3_7F040181_INDEX_0 = 0x00000000;
        ATTRS_01010034_42_INDEX_34 = 0x00000022;
        ATTRS_0101020D_10_INDEX_7 = 0x00000007;
        ATTRS_7F0403C8_26_INDEX_2 = 0x00000002;
        ATTRS_0101000E_63_INDEX_11 = 0x0000000b;
        ATTRS_01010034_3_7F040181_INDEX_1 = 0x00000001;
        ATTRS_01010034_42_INDEX_35 = 0x00000023;
        ATTRS_01010109_3_INDEX_0 = 0x00000000;
        ATTRS_0101020D_10_INDEX_8 = 0x00000008;
        ATTRS_7F0403C8_26_INDEX_3 = 0x00000003;
        ATTRS_0101000E_63_INDEX_12 = 0x0000000c;
        ATTRS_01010034_3_7F040181_INDEX_2 = 0x00000002;
        ATTRS_01010034_42_INDEX_36 = 0x00000024;
        ATTRS_01010109_3_INDEX_1 = 0x00000001;
        ATTRS_0101020D_10_INDEX_9 = 0x00000009;
        ATTRS_7F0403C8_26_INDEX_4 = 0x00000004;
        ATTRS_0101000E_63_INDEX_13 = 0x0000000d;
        ATTRS_01010440_13_INDEX_0 = 0x00000000;
        ATTRS_01010034_42_INDEX_37 = 0x00000025;
        ATTRS_01010109_3_INDEX_2 = 0x00000002;
        ATTRS_7F0403C8_26_INDEX_5 = 0x00000005;
        ATTRS_0101000E_63_INDEX_14 = 0x0000000e;
        ATTRS_01010440_13_INDEX_1 = 0x00000001;
        ATTRS_01010034_42_INDEX_39 = 0x00000027;
        ATTRS_010101B7_10_INDEX_0 = 0x00000000;
        ATTRS_7F0403C8_26_INDEX_6 = 0x00000006;
        ATTRS_0101000E_63_INDEX_15 = 0x0000000f;
        ATTRS_01010440_13_INDEX_2 = 0x00000002;
        ATTRS_01010034_42_INDEX_40 = 0x00000028;
        ATTRS_010101B7_10_INDEX_1 = 0x00000001;
        ATTRS_7F0403C8_26_INDEX_7 = 0x00000007;
        ATTRS_0101000E_63_INDEX_16 = 0x00000010;
        ATTRS_01010440_13_INDEX_3 = 0x00000003;
        ATTRS_01010034_42_INDEX_41 = 0x00000029;
        ATTRS_010101B7_10_INDEX_2 = 0x00000002;
        ATTRS_7F0403C8_26_INDEX_8 = 0x00000008;
        ATTRS_0101000E_63_INDEX_17 = 0x00000011;
        ATTRS_01010440_13_INDEX_4 = 0x00000004;
        ATTRS_010101B7_10_INDEX_3 = 0x00000003;
        ATTRS_7F0403C8_26_INDEX_9 = 0x00000009;
        ATTRS_0101000E_63_INDEX_18 = 0x00000012;
        ATTRS_01010440_13_INDEX_5 = 0x00000005;
        ATTRS_7F0400B2_7_INDEX_0 = 0x00000000;
        ATTRS_010101B7_10_INDEX_4 = 0x00000004;
        ATTRS_7F0403C8_26_INDEX_10 = 0x0000000a;
        ATTRS_0101000E_63_INDEX_19 = 0x00000013;
        ATTRS_01010440_13_INDEX_6 = 0x00000006;
        ATTRS_7F0400B2_7_INDEX_1 = 0x00000001;
        ATTRS_010101B7_10_INDEX_5 = 0x00000005;
        ATTRS_7F0403C8_26_INDEX_11 = 0x0000000b;
        ATTRS_0101000E_63_INDEX_20 = 0x00000014;
        ATTRS_01010440_13_INDEX_7 = 0x00000007;
        ATTRS_7F0400B2_7_INDEX_2 = 0x00000002;
        ATTRS_010101B7_10_INDEX_6 = 0x00000006;
        ATTRS_7F0402AD_1_INDEX_0 = 0x00000000;
        ATTRS_7F0403C8_26_INDEX_12 = 0x0000000c;
        ATTRS_0101000E_63_INDEX_21 = 0x00000015;
        ATTRS_01010440_13_INDEX_8 = 0x00000008;
        ATTRS_7F0400B2_7_INDEX_3 = 0x00000003;
        ATTRS_010101B7_10_INDEX_7 = 0x00000007;
        ATTRS_7F0403C8_26_INDEX_13 = 0x0000000d;
        ATTRS_0101000E_63_INDEX_22 = 0x00000016;
        ATTRS_01010440_13_INDEX_9 = 0x00000009;
        ATTRS_7F0400B2_7_INDEX_4 = 0x00000004;
        ATTRS_010101B7_10_INDEX_8 = 0x00000008;
        ATTRS_7F0403C8_26_INDEX_14 = 0x0000000e;
        ATTRS_0101000E_63_INDEX_23 = 0x00000017;
        ATTRS_01010440_13_INDEX_10 = 0x0000000a;
        ATTRS_7F0400B2_7_INDEX_5 = 0x00000005;
        ATTRS_010101B7_10_INDEX_9 = 0x00000009;
        ATTRS_7F0403C8_26_INDEX_15 = 0x0000000f;
        ATTRS_0101000E_63_INDEX_24 = 0x00000018;
        ATTRS_01010440_13_INDEX_11 = 0x0000000b;
        ATTRS_7F0400B2_7_INDEX_6 = 0x00000006;
        ATTRS_7F0403C8_26_INDEX_16 = 0x00000010;
        ATTRS_0101000E_63_INDEX_25 = 0x00000019;
        ATTRS_010101E5_12_INDEX_0 = 0x00000000;
        ATTRS_7F0403C8_26_INDEX_17 = 0x00000011;
        ATTRS_0101000E_63_INDEX_26 = 0x0000001a;
        ATTRS_010101E5_12_INDEX_1 = 0x00000001;
        ATTRS_7F04005A_1_INDEX_0 = 0x00000000;
        ATTRS_7F0403C8_26_INDEX_18 = 0x00000012;
        ATTRS_0101000E_63_INDEX_27 = 0x0000001b;
        ATTRS_0101013F_13_INDEX_3 = 0x00000003;
        ATTRS_7F0400D4_2_INDEX_0 = 0x00000000;
        ATTRS_010101E5_12_INDEX_2 = 0x00000002;
        ATTRS_7F0403C8_26_INDEX_19 = 0x00000013;
        ATTRS_0101000E_63_INDEX_28 = 0x0000001c;
        ATTRS_7F0400D4_2_INDEX_1 = 0x00000001;
        ATTRS_010101E5_12_INDEX_3 = 0x00000003;
        ATTRS_7F0403C8_26_INDEX_20 = 0x00000014;
        ATTRS_0101000E_63_INDEX_29 = 0x0000001d;
        ATTRS_01010034_42_INDEX_0 = 0x00000000;
        ATTRS_010101E5_12_INDEX_4 = 0x00000004;
        ATTRS_7F040122_10_INDEX_0 = 0x00000000;
        ATTRS_7F0403C8_26_INDEX_21 = 0x00000015;
        ATTRS_0101000E_63_INDEX_30 = 0x0000001e;
        ATTRS_01010034_42_INDEX_1 = 0x00000001;
        ATTRS_7F0400D5_3_INDEX_0 = 0x00000000;
        ATTRS_010101E5_12_INDEX_5 = 0x00000005;
        ATTRS_7F040122_10_INDEX_1 = 0x00000001;
        ATTRS_7F0403C8_26_INDEX_22 = 0x00000016;
        ATTRS_0101000E_63_INDEX_31 = 0x0000001f;
        ATTRS_01010034_42_INDEX_3 = 0x00000003;
        ATTRS_7F0400D5_3_INDEX_1 = 0x00000001;
        ATTRS_01010220_1_INDEX_0 = 0x00000000;
        ATTRS_010101E5_12_INDEX_6 = 0x00000006;
        ATTRS_7F040122_10_INDEX_2 = 0x00000002;
        ATTRS_7F0403C8_26_INDEX_23 = 0x00000017;
        ATTRS_0101000E_63_INDEX_32 = 0x00000020;
        ATTRS_01010034_42_INDEX_4 = 0x00000004;
        ATTRS_7F0400D5_3_INDEX_2 = 0x00000002;
        ATTRS_010101E5_12_INDEX_10 = 0x0000000a;
        ATTRS_7F040122_10_INDEX_3 = 0x00000003;
        ATTRS_7F0403C8_26_INDEX_24 = 0x00000018;
        ATTRS_0101000E_63_INDEX_33 = 0x00000021;
        ATTRS_01010034_42_INDEX_5 = 0x00000005;
        ATTRS_010100D4_21_INDEX_0 = 0x00000000;
        ATTRS_010101E5_12_INDEX_11 = 0x0000000b;
        ATTRS_7F040122_10_INDEX_4 = 0x00000004;
        ATTRS_7F0403C8_26_INDEX_25 = 0x00000019;
        ATTRS_0101000E_63_INDEX_34 = 0x00000022;
        ATTRS_01010034_42_INDEX_6 = 0x00000006;
        ATTRS_010100D4_21_INDEX_1 = 0x00000001;
        ATTRS_7F040122_10_INDEX_5 = 0x00000005;
        ATTRS_0101000E_63_INDEX_35 = 0x00000023;
        ATTRS_01010034_42_INDEX_7 = 0x00000007;
        ATTRS_010100D4_21_INDEX_2 = 0x00000002;
        ATTRS_7F040088_2_INDEX_0 = 0x00000000;
        ATTRS_7F040122_10_INDEX_6 = 0x00000006;
        ATTRS_01010095_16_INDEX_0 = 0x00000000;
        ATTRS_0101000E_63_INDEX_36 = 0x00000024;
        ATTRS_010100D4_8_INDEX_0 = 0x00000000;
        ATTRS_01010034_42_INDEX_8 = 0x00000008;
        ATTRS_010100D4_21_INDEX_3 = 0x00000003;
        ATTRS_7F040088_2_INDEX_1 = 0x00000001;
        ATTRS_7F040122_10_INDEX_7 = 0x00000007;
        ATTRS_01010095_16_INDEX_1 = 0x00000001;
        ATTRS_0101000E_63_INDEX_37 = 0x00000025;
        ATTRS_010100D4_8_INDEX_1 = 0x00000001;
        ATTRS_01010034_42_INDEX_9 = 0x00000009;
        ATTRS_010100D4_21_INDEX_4 = 0x00000004;
        ATTRS_7F040122_10_INDEX_8 = 0x00000008;
        ATTRS_01010095_16_INDEX_2 = 0x00000002;
        ATTRS_0101000E_63_INDEX_38 = 0x00000026;
        ATTRS_010100D4_8_INDEX_2 = 0x00000002;
        ATTRS_01010034_42_INDEX_10 = 0x0000000a;
        ATTRS_010100D4_21_INDEX_5 = 0x00000005;
        ATTRS_7F040088_2_COPY_INDEX_0 = 0x00000000;
        ATTRS_7F040122_10_INDEX_9 = 0x00000009;
        ATTRS_01010095_16_INDEX_3 = 0x00000003;
        ATTRS_0101000E_63_INDEX_39 = 0x00000027;
        ATTRS_010100D4_8_INDEX_3 = 0x00000003;
        ATTRS_01010034_42_INDEX_11 = 0x0000000b;
        ATTRS_010100D4_21_INDEX_6 = 0x00000006;
        ATTRS_7F040088_2_COPY_INDEX_1 = 0x00000001;
        ATTRS_01010095_16_INDEX_4 = 0x00000004;
        ATTRS_0101000E_63_INDEX_40 = 0x00000028;
        ATTRS_010100D4_8_INDEX_4 = 0x00000004;
        ATTRS_01010034_42_INDEX_12 = 0x0000000c;
        ATTRS_010100D4_21_INDEX_7 = 0x00000007;
        ATTRS_01010095_16_INDEX_5 = 0x00000005;
        ATTRS_0101000E_63_INDEX_41 = 0x00000029;
        ATTRS_010100D4_8_INDEX_5 = 0x00000005;
        ATTRS_01010034_42_INDEX_13 = 0x0000000d;
        ATTRS_010100D4_21_INDEX_8 = 0x00000008;
        ATTRS_7F04036E_2_INDEX_0 = 0x00000000;
        ATTRS_01010095_16_INDEX_6 = 0x00000006;
        ATTRS_0101000E_63_INDEX_42 = 0x0000002a;
        ATTRS_010100D4_8_INDEX_6 = 0x00000006;
        ATTRS_01010034_42_INDEX_14 = 0x0000000e;
        ATTRS_010100D4_21_INDEX_9 = 0x00000009;
        ATTRS_7F04036E_2_INDEX_1 = 0x00000001;
        ATTRS_01010095_16_INDEX_7 = 0x00000007;
        ATTRS_0101000E_63_INDEX_43 = 0x0000002b;
        ATTRS_010100D4_8_INDEX_7 = 0x00000007;
        ATTRS_01010034_42_INDEX_15 = 0x0000000f;
        ATTRS_010100D4_21_INDEX_10 = 0x0000000a;
        ATTRS_0101011F_8_INDEX_0 = 0x00000000;
        ATTRS_01010095_16_INDEX_8 = 0x00000008;
        ATTRS_0101000E_63_INDEX_44 = 0x0000002c;
        ATTRS_01010034_42_INDEX_16 = 0x00000010;
        ATTRS_010100D4_21_INDEX_11 = 0x0000000b;
        ATTRS_010104B6_3_INDEX_0 = 0x00000000;
        ATTRS_0101011F_8_INDEX_1 = 0x00000001;
        ATTRS_01010095_16_INDEX_9 = 0x00000009;
        ATTRS_0101000E_63_INDEX_45 = 0x0000002d;
        ATTRS_01010034_42_INDEX_17 = 0x00000011;
        ATTRS_010100D4_21_INDEX_12 = 0x0000000c;
        ATTRS_010104B6_3_INDEX_1 = 0x00000001;
        ATTRS_0101011F_8_INDEX_2 = 0x00000002;
        ATTRS_01010095_16_INDEX_10 = 0x0000000a;
        ATTRS_0101000E_63_INDEX_46 = 0x0000002e;
        ATTRS_7F04026D_2_INDEX_0 = 0x00000000;
        ATTRS_01010034_42_INDEX_18 = 0x00000012;
        ATTRS_7F0400E2_6_INDEX_0 = 0x00000000;
        ATTRS_010100D4_21_INDEX_13 = 0x0000000d;
        ATTRS_010104B6_3_INDEX_2 = 0x00000002;
        ATTRS_0101011F_8_INDEX_3 = 0x00000003;
        ATTRS_01010095_16_INDEX_12 = 0x0000000c;
        ATTRS_0101000E_63_INDEX_47 = 0x0000002f;
        ATTRS_7F04026D_2_INDEX_1 = 0x00000001;
        ATTRS_01010034_42_INDEX_19 = 0x00000013;
        ATTRS_7F0400E2_6_INDEX_2 = 0x00000002;
        ATTRS_010100D4_21_INDEX_14 = 0x0000000e;
        ATTRS_0101011F_8_INDEX_4 = 0x00000004;
        ATTRS_01010095_16_INDEX_14 = 0x0000000e;
        ATTRS_0101000E_63_INDEX_48 = 0x00000030;
        ATTRS_01010034_42_INDEX_20 = 0x00000014;
        ATTRS_7F0400E2_6_INDEX_3 = 0x00000003;
        ATTRS_010100D4_21_INDEX_15 = 0x0000000f;
        ATTRS_01010034_3_7F040274_INDEX_0 = 0x00000000;
        ATTRS_0101011F_8_INDEX_5 = 0x00000005;
        ATTRS_0101000E_63_INDEX_49 = 0x00000031;
        ATTRS_01010034_42_INDEX_21 = 0x00000015;
        ATTRS_7F0400E2_6_INDEX_4 = 0x00000004;
        ATTRS_010100D4_21_INDEX_16 = 0x00000010;
        ATTRS_01010034_3_7F040274_INDEX_1 = 0x00000001;
        ATTRS_0101011F_8_INDEX_6 = 0x00000006;
        ATTRS_7F040404_1_INDEX_0 = 0x00000000;
        ATTRS_0101000E_63_INDEX_50 = 0x00000032;
        ATTRS_01010034_42_INDEX_22 = 0x00000016;
        ATTRS_7F0400E2_6_INDEX_5 = 0x00000005;
        ATTRS_010100D4_21_INDEX_19 = 0x00000013;
        ATTRS_01010034_3_7F040274_INDEX_2 = 0x00000002;
        ATTRS_0101011F_8_INDEX_7 = 0x00000007;
        ATTRS_0101000E_63_INDEX_51 = 0x00000033;
        // 29 ids, the first being 2130968641 (0x7F040000 plus 0x41, which is 65). ATTRS_7F040041_6
        // begins with the same two ids, 2130968641 and 2130968648, but continues with 2130968799,
        // which this array does not contain.
        ATTRS_7F040041_29 = new int[]{2130968641, 2130968648, 2130968649, 2130968849, 2130968850, 2130968851,
                2130968852, 2130968853, 2130968854, 2130968894, 2130968913, 2130968914, 2130968946, 2130969042,
                2130969049, 2130969057, 2130969058, 2130969061, 2130969074, 2130969097, 2130969224, 2130969310,
                2130969366, 2130969374, 2130969375, 2130969532, 2130969535, 2130969630, 2130969640};
        ATTRS_010100B3_1 = new int[]{16842931};
        ATTRS_0101013F_1 = new int[]{16843071};
        // new int[0] gives a real array of length 0, not null, so reading its length gives 0
        // rather than throwing NullPointerException.
        EMPTY_ATTRS = new int[0];
        ATTRS_7F040041_6 = new int[]{2130968641, 2130968648, 2130968799, 2130969042, 2130969535, 2130969640};
        ATTRS_7F04018A_2 = new int[]{2130968970, 2130969082};
        ATTRS_010100F2_8 = new int[]{16842994, 2130968703, 2130968704, 2130969212, 2130969213, 2130969305,
                2130969470, 2130969472};
        ATTRS_0101011C_6 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // 16842960 is 16842752 plus 0xD0 (208), and 16843161 is the 0x01010199 in the name. The
        // same 16843161 is the sole entry of ATTRS_01010199_1 and the first of ATTRS_01010199_4.
        ATTRS_010100D0_2_01010199 = new int[]{16842960, 16843161};
        ATTRS_01010199_4 = new int[]{16843161, 16843849, 16843850, 16843851};
        ATTRS_010100D4_8 = new int[]{16842964, 16843919, 16844096, 2130968946, 2130968971, 2130969200,
                2130969201, 2130969525};
        ATTRS_7F0403AE_4 = new int[]{2130969518, 2130969519, 2130969521, 2130969522};
        ATTRS_7F04026D_2 = new int[]{2130969197, 2130969198};
        ATTRS_01010119_4 = new int[]{16843033, 2130969509, 2130969628, 2130969629};
        ATTRS_01010142_4 = new int[]{16843074, 2130969623, 2130969624, 2130969625};
        ATTRS_01010034_7_01010393 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
                16843667};
        ATTRS_01010034_21 = new int[]{16842804, 2130968635, 2130968636, 2130968637, 2130968638, 2130968639,
                2130968927, 2130968928, 2130968931, 2130968932, 2130968934, 2130968935, 2130968936, 2130968937,
                2130968995, 2130969020, 2130969028, 2130969120, 2130969204, 2130969577, 2130969606};
        // The two leading ids are followed by a run that starts at 2130968576 and climbs with
        // gaps, for example skipping 2130968589 between 2130968588 and 2130968590. So the slot of
        // an id in this table cannot be worked out from its value.
        ATTRS_01010057_125 = new int[]{16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579,
                2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587,
                2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596,
                2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604,
                2130968605, 2130968606, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968634,
                2130968672, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968709, 2130968710,
                2130968751, 2130968762, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812,
                2130968813, 2130968820, 2130968821, 2130968828, 2130968864, 2130968908, 2130968909, 2130968910,
                2130968918, 2130968920, 2130968939, 2130968940, 2130968942, 2130968943, 2130968944, 2130969057,
                2130969072, 2130969207, 2130969208, 2130969209, 2130969210, 2130969214, 2130969215, 2130969216,
                2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969332, 2130969333,
                2130969334, 2130969365, 2130969367, 2130969380, 2130969382, 2130969383, 2130969384, 2130969448,
                2130969449, 2130969450, 2130969451, 2130969505, 2130969506, 2130969542, 2130969588, 2130969590,
                2130969591, 2130969592, 2130969594, 2130969595, 2130969596, 2130969597, 2130969600, 2130969602,
                2130969644, 2130969645, 2130969646, 2130969647, 2130969692, 2130969701, 2130969702, 2130969703,
                2130969704, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709, 2130969710};
        // Listed in rising order. Every slot is covered by ATTRS_7F040042_7_INDEX_0 to _INDEX_6,
        // so slot 3, for example, reads 2130969059.
        ATTRS_7F040042_7 = new int[]{2130968642, 2130968652, 2130968654, 2130969059, 2130969270, 2130969314,
                2130969690};
        ATTRS_01010139_9 = new int[]{16843065, 2130969047, 2130969075, 2130969280, 2130969459, 2130969461,
                2130969654, 2130969657, 2130969659};
        ATTRS_7F04004A_11 = new int[]{2130968650, 2130968946, 2130968982, 2130968983, 2130968984, 2130968985,
                2130968986, 2130969050, 2130969325, 2130969327, 2130969328};
        ATTRS_7F04004A_12 = new int[]{2130968650, 2130968946, 2130969089, 2130969092, 2130969094, 2130969095,
                2130969098, 2130969110, 2130969111, 2130969112, 2130969119, 2130969278};
        ATTRS_01010440_13 = new int[]{16843840, 2130968650, 2130968661, 2130968662, 2130968663, 2130968664,
                2130968665, 2130968667, 2130968668, 2130968669, 2130969033, 2130969454, 2130969457};
        ATTRS_7F040029_1 = new int[]{2130968617};
        ATTRS_0101013F_13 = new int[]{16843071, 16843072, 2130968739, 2130968740, 2130968741, 2130968743,
                2130968744, 2130968745, 2130968855, 2130968856, 2130968858, 2130968859, 2130968861};
        // 42 entries: seven ids below 0x7F000000, then 35 at or above it. Slot 23 (0x17) holds
        // 2130968780, and slots 37 and 38 hold 2130969454 and 2130969457, as
        // ATTRS_01010034_42_INDEX_37 and the entries around it show.
        ATTRS_01010034_42 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237,
                2130968756, 2130968757, 2130968760, 2130968761, 2130968763, 2130968764, 2130968765, 2130968767,
                2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968778, 2130968779,
                2130968780, 2130968782, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797,
                2130968798, 2130968962, 2130969048, 2130969062, 2130969066, 2130969391, 2130969454, 2130969457,
                2130969466, 2130969603, 2130969607};
        ATTRS_7F0400B2_7 = new int[]{2130968754, 2130968774, 2130968775, 2130968776, 2130969452, 2130969473,
                2130969474};
        ATTRS_7F0401F4_3 = new int[]{2130969076, 2130969078, 2130969080};
        ATTRS_7F0400D4_2 = new int[]{2130968788, 2130968791};
        ATTRS_7F0400D5_3 = new int[]{2130968789, 2130969261, 2130969453};
        ATTRS_7F0400E3_17 = new int[]{2130968803, 2130968804, 2130968862, 2130968973, 2130968974, 2130968975,
                2130968976, 2130968977, 2130968978, 2130968979, 2130969274, 2130969443, 2130969445, 2130969526,
                2130969630, 2130969631, 2130969643};
        ATTRS_7F04022D_2 = new int[]{2130969133, 2130969134};
        ATTRS_010101A5_3 = new int[]{16843173, 16843551, 2130968618};
        ATTRS_01010107_4 = new int[]{16843015, 2130968699, 2130968712, 2130968713};
        // Slots 0 to 12 match ATTRS_010100C4_111. After that, ids 16843189 and 16843190 appear
        // only in the 111-entry table, and 2130969693 appears only at the end of this one.
        ATTRS_010100C4_109 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
                16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
                16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702,
                16843770, 16843840, 2130968622, 2130968656, 2130968657, 2130968658, 2130968750, 2130968845,
                2130968926, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006,
                2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969014, 2130969015,
                2130969016, 2130969017, 2130969018, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139,
                2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
                2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155,
                2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163,
                2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171,
                2130969172, 2130969173, 2130969174, 2130969175, 2130969176, 2130969178, 2130969179, 2130969183,
                2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969299, 2130969300, 2130969340,
                2130969359, 2130969663, 2130969665, 2130969693};
        ATTRS_010100C4_90 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972,
                16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968656, 2130968657,
                2130968658, 2130968750, 2130968842, 2130968845, 2130969000, 2130969001, 2130969002, 2130969003,
                2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011,
                2130969012, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969126, 2130969135,
                2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143,
                2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151,
                2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
                2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167,
                2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175,
                2130969176, 2130969178, 2130969179, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187,
                2130969188, 2130969195};
        ATTRS_7F04010F_2 = new int[]{2130968847, 2130969363};
        // Ends with 2130969665, where ATTRS_010100C4_109 ends with 2130969693. It also holds
        // 2130968906 between 2130968845 and 2130968926, which the 109-entry table lacks, giving
        // 109 + 3 - 1 = 111 entries.
        ATTRS_010100C4_111 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
                16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
                16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843701, 16843702, 16843770, 16843840, 2130968622, 2130968656, 2130968657, 2130968658,
                2130968750, 2130968845, 2130968906, 2130968926, 2130969000, 2130969001, 2130969002, 2130969003,
                2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011,
                2130969012, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969135, 2130969136,
                2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144,
                2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152,
                2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160,
                2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168,
                2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176,
                2130969178, 2130969179, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188,
                2130969299, 2130969300, 2130969340, 2130969359, 2130969663, 2130969665};
        ATTRS_7F04021C_2 = new int[]{2130969116, 2130969524};
        ATTRS_010100B3_7 = new int[]{16842931, 2130969130, 2130969131, 2130969132, 2130969177, 2130969189,
                2130969190};
        ATTRS_7F040039_9 = new int[]{2130968633, 2130968887, 2130968889, 2130968890, 2130968891, 2130968892,
                2130968893, 2130968895, 2130968896};
        ATTRS_7F040034_8 = new int[]{2130968628, 2130968629, 2130968655, 2130968806, 2130968933, 2130969032,
                2130969504, 2130969611};
        ATTRS_7F0400E2_6 = new int[]{2130968802, 2130968946, 2130968980, 2130969048, 2130969466, 2130969471};
        ATTRS_7F040053_2 = new int[]{2130968659, 2130968660};
        ATTRS_0101000E_17 = new int[]{16842766, 2130968650, 2130968651, 2130968670, 2130968946, 2130968962,
                2130968987, 2130968988, 2130969048, 2130969060, 2130969272, 2130969372, 2130969391, 2130969454,
                2130969457, 2130969466, 2130969686};
        ATTRS_7F040053_1 = new int[]{2130968659};
        ATTRS_7F040212_2 = new int[]{2130969106, 2130969205};
        ATTRS_7F0401BD_6 = new int[]{2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026};
        ATTRS_01010532_10 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969019, 2130969027,
                2130969028, 2130969029, 2130969670};
        ATTRS_01010109_3 = new int[]{16843017, 16843264, 2130969030};
        ATTRS_0101019D_12 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                16843275, 16844048, 16844049, 16844050, 16844051};
        ATTRS_010101A5_2 = new int[]{16843173, 16844052};
        ATTRS_7F04002C_9 = new int[]{2130968620, 2130968693, 2130968863, 2130968883, 2130969323, 2130969392,
                2130969398, 2130969406, 2130969695};
        ATTRS_7F0402ED_3 = new int[]{2130969325, 2130969327, 2130969328};
        ATTRS_0101031F_18 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
                16843558, 16843559, 16843560, 16843770, 16843840, 2130968886, 2130969031, 2130969299, 2130969301,
                2130969663, 2130969665};
        // Slots 16 to 19 hold 2130969697 to 2130969700. The last of these is 0x7F040000 plus 0x464
        // (1124), which is the trailing hex of this array's name.
        ATTRS_0101031F_20_7F040464 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
                16843559, 16843560, 16843770, 16843840, 2130968886, 2130969031, 2130969299, 2130969301,
                2130969663, 2130969665, 2130969697, 2130969698, 2130969699, 2130969700};
        ATTRS_7F040136_12 = new int[]{2130968886, 2130968926, 2130969031, 2130969114, 2130969301, 2130969340,
                2130969354, 2130969355, 2130969356, 2130969357, 2130969475, 2130969663};
        // Slots 16 to 19 hold 2130969696 to 2130969699, one id lower at each slot than in
        // ATTRS_0101031F_20_7F040464. The last is 0x7F040000 plus 0x463 (1123).
        ATTRS_0101031F_20_7F040463 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558,
                16843559, 16843560, 16843770, 16843840, 2130968886, 2130969031, 2130969299, 2130969301,
                2130969663, 2130969665, 2130969696, 2130969697, 2130969698, 2130969699};
        ATTRS_7F0401C7_10 = new int[]{2130969031, 2130969301, 2130969302, 2130969303, 2130969316, 2130969318,
                2130969319, 2130969667, 2130969668, 2130969669};
        ATTRS_010100C4_67 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843701, 16843702, 2130968656, 2130968657, 2130968658, 2130968750, 2130968845, 2130969135,
                2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143,
                2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151,
                2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
                2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969167, 2130969168,
                2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969175, 2130969176,
                2130969178, 2130969179, 2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188,
                2130969271, 2130969276, 2130969279, 2130969283};
        ATTRS_010100AF_9 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968914, 2130968919,
                2130969277, 2130969465};
        ATTRS_010100B3_4 = new int[]{16842931, 16842996, 16842997, 16843137};
        ATTRS_7F0401F1_2 = new int[]{2130969073, 2130969077};
        ATTRS_010102AC_2 = new int[]{16843436, 16843437};
        ATTRS_7F040043_4 = new int[]{2130968643, 2130968644, 2130968645, 2130968646};
        ATTRS_7F040296_5 = new int[]{2130969238, 2130969239, 2130969240, 2130969241, 2130969242};
        ATTRS_01010220_1 = new int[]{16843296};
        ATTRS_010100D4_21 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968650,
                2130968651, 2130968871, 2130968946, 2130969061, 2130969063, 2130969064, 2130969065, 2130969067,
                2130969068, 2130969391, 2130969454, 2130969457, 2130969527, 2130969529};
        ATTRS_7F0400B0_3 = new int[]{2130968752, 2130969452, 2130969474};
        ATTRS_0101020D_10 = new int[]{16843277, 2130968897, 2130968898, 2130968899, 2130968900, 2130969313,
                2130969381, 2130969711, 2130969712, 2130969713};
        ATTRS_010101B7_10 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969090, 2130969099,
                2130969100, 2130969107, 2130969108, 2130969112};
        ATTRS_010101E5_12 = new int[]{16843237, 2130968742, 2130968756, 2130968758, 2130968759, 2130968760,
                2130969391, 2130969454, 2130969457, 2130969520, 2130969527, 2130969529};
        // Both this line and the next build an array from the same literal. Each new int[] creates
        // a distinct object, so a write into one would not show in the other.
        ATTRS_7F040088_2 = new int[]{2130968712, 2130969687};
        ATTRS_7F040088_2_COPY = new int[]{2130968712, 2130969687};
        ATTRS_7F04036E_2 = new int[]{2130969454, 2130969457};
        ATTRS_010104B6_3 = new int[]{16843958, 16844159, 2130969204};
        // Only slot 0 differs from ATTRS_010104B6_3 above, 16842804 here against 16843958 there.
        // Slots 1 and 2 hold 16844159 and 2130969204 in both.
        ATTRS_01010034_3_7F040274 = new int[]{16842804, 16844159, 2130969204};
        ATTRS_7F0400D6_2 = new int[]{2130968790, 2130969115};
        ATTRS_7F0402DD_1 = new int[]{2130969309};
        ATTRS_0101000E_6 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        ATTRS_01010002_23 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231,
                16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968607, 2130968609,
                2130968619, 2130968848, 2130969067, 2130969068, 2130969315, 2130969460, 2130969649};
        ATTRS_010100AE_9 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
                2130969371, 2130969530};
        ATTRS_7F0402C5_6 = new int[]{2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290};
        ATTRS_7F04002E_6 = new int[]{2130968622, 2130968926, 2130969298, 2130969300, 2130969340, 2130969663};
        ATTRS_7F0402E5_2 = new int[]{2130969317, 2130969320};
        ATTRS_7F040032_6 = new int[]{2130968626, 2130968884, 2130969126, 2130969296, 2130969299, 2130969468};
        ATTRS_7F040145_2 = new int[]{2130968901, 2130969127};
        ATTRS_7F0403E6_3 = new int[]{2130969574, 2130969575, 2130969576};
        ATTRS_010100D4_23 = new int[]{16842964, 16842973, 16843039, 2130968946, 2130969040, 2130969089,
                2130969091, 2130969093, 2130969094, 2130969095, 2130969096, 2130969099, 2130969100, 2130969101,
                2130969102, 2130969103, 2130969104, 2130969105, 2130969109, 2130969112, 2130969278, 2130969454,
                2130969457};
        ATTRS_7F0400D3_2 = new int[]{2130968787, 2130969573};
        ATTRS_7F040159_12 = new int[]{2130968921, 2130968924, 2130968925, 2130969202, 2130969267, 2130969275,
                2130969304, 2130969312, 2130969321, 2130969650, 2130969651, 2130969652};
        ATTRS_01010176_3 = new int[]{16843126, 16843465, 2130969322};
        ATTRS_7F0403AD_1 = new int[]{2130969517};
        ATTRS_010100DC_5 = new int[]{16842972, 16843551, 2130969166, 2130969299, 2130969693};
        ATTRS_7F0402AD_1 = new int[]{2130969261};
        ATTRS_7F0402C1_2 = new int[]{2130969281, 2130969689};
        ATTRS_7F0402EC_2 = new int[]{2130969324, 2130969330};
        ATTRS_010100C4_12 = new int[]{16842948, 16842987, 16842993, 2130968989, 2130968990, 2130968991,
                2130968992, 2130968993, 2130969128, 2130969390, 2130969480, 2130969510};
        ATTRS_7F0401FC_1 = new int[]{2130969084};
        ATTRS_7F04005A_1 = new int[]{2130968666};
        ATTRS_010100DA_17 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968792, 2130968841,
                2130968902, 2130969034, 2130969069, 2130969125, 2130969377, 2130969378, 2130969446, 2130969447,
                2130969531, 2130969539, 2130969694};
        ATTRS_7F040122_10 = new int[]{2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968872,
                2130968873, 2130968874, 2130968875, 2130968876};
        ATTRS_7F040117_11 = new int[]{2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860,
                2130968861, 2130969454, 2130969457, 2130969527, 2130969529};
        ATTRS_0101000E_22 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969035, 2130969036,
                2130969117, 2130969118, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969620,
                2130969621, 2130969622, 2130969626, 2130969654, 2130969655, 2130969656, 2130969658};
        ATTRS_7F040385_3 = new int[]{2130969477, 2130969478, 2130969479};
        ATTRS_0101011F_8 = new int[]{16843039, 2130968608, 2130968623, 2130968647, 2130968650, 2130968651,
                2130968946, 2130969268};
        ATTRS_010100B2_5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969366};
        ATTRS_010100D0_2_7F04010E = new int[]{16842960, 2130968846};
        // A separate array with the same six ids as ATTRS_0101011C_6 on an earlier line, built
        // from its own literal.
        ATTRS_0101011C_6_COPY = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        ATTRS_01010199_1 = new int[]{16843161};
        ATTRS_7F040147_1 = new int[]{2130968903};
        ATTRS_01010124_14 = new int[]{16843044, 16843045, 16843074, 2130969469, 2130969507, 2130969540,
                2130969541, 2130969543, 2130969617, 2130969618, 2130969619, 2130969653, 2130969660, 2130969661};
        ATTRS_7F040457_1 = new int[]{2130969687};
        ATTRS_01010002_3 = new int[]{16842754, 16842994, 16843087};
        // 26 entries read by ATTRS_7F0403C8_26_INDEX_0 to _INDEX_25. 2130969566, 2130969568 and
        // 2130969571 are skipped, which is why positions past slot 21 no longer equal the id minus
        // 2130969544.
        ATTRS_7F0403C8_26 = new int[]{2130969544, 2130969545, 2130969546, 2130969547, 2130969548, 2130969549,
                2130969550, 2130969551, 2130969552, 2130969553, 2130969554, 2130969555, 2130969556, 2130969557,
                2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564, 2130969565,
                2130969567, 2130969569, 2130969570, 2130969572};
        ATTRS_01010095_16 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105,
                16843106, 16843107, 16843108, 16843692, 16844165, 2130969020, 2130969028, 2130969577, 2130969606};
        ATTRS_7F040404_1 = new int[]{2130969604};
        // 63 entries. The pair 2130969454 and 2130969457 sits at slots 53 and 54, right after
        // 2130969370 at slot 52 and before 2130969512 at slot 55, which ATTRS_0101000E_63_INDEX_55
        // reads.
        ATTRS_0101000E_63 = new int[]{16842766, 16842906, 16843088, 2130968682, 2130968683, 2130968684,
                2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692,
                2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968952, 2130968953,
                2130968954, 2130968957, 2130968958, 2130968959, 2130968963, 2130968964, 2130968965, 2130968966,
                2130968967, 2130968968, 2130968969, 2130968972, 2130969043, 2130969044, 2130969045, 2130969046,
                2130969053, 2130969054, 2130969055, 2130969056, 2130969335, 2130969336, 2130969337, 2130969338,
                2130969339, 2130969360, 2130969361, 2130969362, 2130969368, 2130969369, 2130969370, 2130969454,
                2130969457, 2130969512, 2130969513, 2130969514, 2130969515, 2130969516, 2130969536, 2130969537,
                2130969538};
        ATTRS_01010034_3_7F040181 = new int[]{16842804, 2130968960, 2130968961};
        ATTRS_010100AF_30 = new int[]{16842927, 16843072, 2130968702, 2130968800, 2130968801, 2130968849,
                2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130969224, 2130969225, 2130969269,
                2130969278, 2130969307, 2130969308, 2130969366, 2130969532, 2130969533, 2130969534, 2130969630,
                2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639};
        ATTRS_01010034_7_7F04004A = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087,
                2130968650};
        ATTRS_01010320_11 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
                16843559, 16843560, 16843770, 16843840};
        ATTRS_010100D0_11 = new int[]{16842960, 2130968640, 2130968843, 2130968844, 2130968941, 2130969127,
                2130969297, 2130969340, 2130969511, 2130969662, 2130969664};
        ATTRS_7F04010E_5 = new int[]{2130968846, 2130969386, 2130969387, 2130969388, 2130969389};
        // Slot 0 holds 16842752, which is exactly 0x01010000, matching the name with nothing
        // added.
        ATTRS_01010000_5 = new int[]{16842752, 16842970, 2130969326, 2130969329, 2130969608};
        ATTRS_010100D4_3 = new int[]{16842964, 2130968650, 2130968651};
        ATTRS_010100C4_1 = new int[]{16842948};
        // {16842960, 16842994, 16842995}. It shares its first id with ATTRS_010100D0_11 and both
        // two-element 010100D0 arrays, but only this one continues with 16842994 and 16842995.
        ATTRS_010100D0_3 = new int[]{16842960, 16842994, 16842995};
    }
}
