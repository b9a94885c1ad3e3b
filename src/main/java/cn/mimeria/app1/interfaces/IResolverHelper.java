/*
 * One no-argument method; implementers decide what to read and where the results go.
 */
package cn.mimeria.app1.interfaces;

/**
 * 读取系统数据（如通讯录）的帮助类
 */
public interface IResolverHelper {
    void readData();
}
