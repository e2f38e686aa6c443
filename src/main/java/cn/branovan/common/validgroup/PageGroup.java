/*
 * Empty marker type naming a validation group, like its sibling group interfaces.
 */
package cn.branovan.common.validgroup;

public interface PageGroup {

}
