/*
 * Shared constants: a Long HOUR value and three hex RGB colour strings keyed as error, pass and
 * warn.
 */
package kd.macc.sca.common.constants;

public class ScaCommonConstant {
    public static final Long HOUR = 10L;

    public static final String ERROR = "#FB2323";
    public static final String PASS = "#1BA854";
    public static final String WARN = "#FF991C";
}
