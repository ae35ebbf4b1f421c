package com.syvodor.push.tool;

/**
 * 重连任务
 * 
 */
final class ReconnectTask implements Runnable
{
	final v client;
	
	ReconnectTask(v client)
	{
		this.client = client;
	}
	
	@Override
	public final void run()
	{
		try
		{
		    if(Consts.IS_RECONNECTING)
			{
			    n.d("Log", "PushClient----------275---run线程------->");
                Consts.IS_RECONNECTING = false;
                
                client.l();
                
                client.E();
			}else {
                n.a("Log", "正在连接，不需要重复");
            }
		}
		catch(Exception e)
		{
		}
	}
}
