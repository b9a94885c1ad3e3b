package cn.mimeria.app1.models;

/**
 * 状态模型的基类（RecordStatusModel 继承它；调用方未用到任何成员）
 */
public class StatusModel {
}
