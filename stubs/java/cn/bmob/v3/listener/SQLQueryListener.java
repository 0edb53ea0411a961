/* Stand-in for the Bmob SDK's SQLQueryListener: done(cn.bmob.v3.datatype.BmobQueryResult<T>, BmobException). */
package cn.bmob.v3.listener;

public abstract class SQLQueryListener<T> extends BmobCallback2<cn.bmob.v3.datatype.BmobQueryResult<T>> {
}
