package kd.macc.cad.common.constants;

/**
 * Base of the form field key classes; subclasses such as MfgFeeAllocStdProp add their own keys.
 */
public class BaseProp {
}
