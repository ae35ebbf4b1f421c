package com.syvodor.push.tool;

/**
 * 上传经纬度线程
 * 
 */
final class LocationUploadThread extends Thread
{
	final v client;
	private final String location;
	
	LocationUploadThread(v client, String params)
	{
		this.client = client;
		location=params;
	}
	
	@Override
	public final void run()
	{
		try
		{
		    client.N = new r().a(location);
		    n.d("上传经纬度", "上传上传经纬度请求返回值------------>"+client.N);
		    if(client.N.length()>0)
			{
			    client.a(client.N);
			}else {
				n.d("上传经纬度", "上传经纬度失败---------883--->");
			    client.X();
            }
		    
		}
		catch(Exception e)
		{
		}
	}
}
