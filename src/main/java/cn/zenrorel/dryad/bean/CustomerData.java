/*
 * Holds customers in three arrays, apply, bind and needshow, each null until set.
 */
package cn.zenrorel.dryad.bean;

public class CustomerData {

    public Customer[] apply;
    public Customer[] bind;
    public Customer[] needshow;
}
