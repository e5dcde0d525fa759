package kd.macc.cad.common.constants;

/**
 * Entity keys shared by the cost applications; application interfaces such as ScaEntityConstant
 * extend it with their own keys.
 */
public interface CadEntityConstant {
}
