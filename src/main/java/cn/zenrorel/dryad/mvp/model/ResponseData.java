/*
 * Generic reply envelope; Response treats status 1 as success and status 0 as an error.
 */
package cn.zenrorel.dryad.mvp.model;

public class ResponseData<T> {
  public int status;
  public T data;
  public String errorMessage;
}
