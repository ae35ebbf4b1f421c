package me.mivador.core.json.support;

/**
 * 标记 JSONParser 可以创建的类型
 */
public interface Json {
}
